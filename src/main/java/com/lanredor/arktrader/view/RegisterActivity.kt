package com.lanredor.arktrader.view

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.BaseResponse
import retrofit2.Callback
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.DispatchingCallback

/**
 * The new-account screen: the user name, password and e-mail go to the selected broker's server;
 * the answer comes back through DispatchingCallback kind 18 (closes the screen, or shows the message).
 */
class RegisterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.register)
        setContentView(R.layout.activity_register)
        findViewById<Button>(R.id.registerButton).setOnClickListener { register() }
    }

    private fun register() {
        showLoading()
        val form = DataModel.RegisterModel(
            findViewById<EditText>(R.id.registerUserName).text.toString().trim(),
            findViewById<EditText>(R.id.registerPassword).text.toString(),
            findViewById<EditText>(R.id.registerEmail).text.toString().trim(),
            AppContext.prefs().pull("selectedServerName", "")
        )
        @Suppress("UNCHECKED_CAST")
        ApiClient.service.register(form).enqueue(DispatchingCallback(DispatchingCallback(this, 18), 2) as Callback<BaseResponse>)
    }
}
