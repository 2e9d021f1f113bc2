/*
 * Starts the profile request once per onCreate and fills the three fields when the answer has
 * data. Save builds a Profile from whatever the fields hold and sends it. No field is checked or
 * trimmed before sending.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.Profile
import com.lanredor.arktrader.data.model.response.GetProfileResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ActivityProfileBinding
import unnamed.ApiClient
import unnamed.DispatchingCallback

/**
 * The user's profile (name, e-mail, phone) from the server; Save sends it (DispatchingCallback kind
 * 12 answers), after which the user may choose to be logged out ([binding].switchLogout).
 */
class ProfileActivity : BaseActivity() {

    lateinit var binding: ActivityProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.settings_edit_profile)
        // The request runs again on every onCreate, so a recreated screen fetches the profile
        // again.
        ApiClient.service.getProfile().enqueue(object : Callback<GetProfileResponse> {
            override fun onResponse(call: Call<GetProfileResponse>, response: Response<GetProfileResponse>) {
                // A reply without a body or data leaves the fields as they are. One that arrives
                // late overwrites anything typed.
                val profile = response.body()?.data ?: return
                binding.fullNameInput.setText(profile.fullName)
                binding.emailInput.setText(profile.email)
                binding.phoneInput.setText(profile.phone)
            }

            override fun onFailure(call: Call<GetProfileResponse>, t: Throwable) {
                AppManager.instance.handleError(t, null)
            }
        })
        binding.saveButton.setOnClickListener {
            showLoading()
            // The arguments go in the order name, e-mail, phone.
            val profile = Profile(
                binding.fullNameInput.text.toString(),
                binding.emailInput.text.toString(),
                binding.phoneInput.text.toString()
            )
            // The cast lets DispatchingCallback be passed to updateProfile's enqueue, and the
            // annotation hides the unchecked warning.
            @Suppress("UNCHECKED_CAST")
            ApiClient.service.updateProfile(profile).enqueue(DispatchingCallback(this, 12) as Callback<com.lanredor.arktrader.data.model.response.BaseResponse>)
        }
    }
}
