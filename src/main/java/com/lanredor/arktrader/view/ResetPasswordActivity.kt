package com.lanredor.arktrader.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.BaseResponse
import retrofit2.Callback
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.DispatchingCallback
import unnamed.MultiplexCallback
import unnamed.ResetPasswordBinding

/**
 * The password-reset screen: the user name and e-mail go to the selected broker's server, which mails
 * a new password; its progress bar runs while the request is out, and MultiplexCallback's
 * reset-password role shows the answer.
 */
class ResetPasswordActivity : BaseActivity() {

    lateinit var resetPasswordBinding: ResetPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resetPasswordBinding = ResetPasswordBinding.inflate(layoutInflater)
        setContentView(resetPasswordBinding.root)
        setTitle(R.string.reset_password)
        findViewById<EditText>(R.id.resetUserName).setText(AppContext.prefs().pull("username", ""))
        findViewById<Button>(R.id.resetButton).setOnClickListener { send() }
    }

    private fun send() {
        resetPasswordBinding.progressBar.visibility = View.VISIBLE
        val form = DataModel.ResetPasswordModel(
            findViewById<EditText>(R.id.resetUserName).text.toString().trim(),
            findViewById<EditText>(R.id.resetEmail).text.toString().trim(),
            AppContext.prefs().pull("selectedServerName", "")
        )
        @Suppress("UNCHECKED_CAST")
        ApiClient.service.resetPassword(form).enqueue(DispatchingCallback(MultiplexCallback(this, 0), 2) as Callback<BaseResponse>)
    }
}
