package com.lanredor.arktrader.view

import android.view.MenuItem
import android.widget.Button
import com.lanredor.arktrader.data.AppManager
import unnamed.ResultListener

/**
 * A screen whose form is sent with [submitButton]: the server's answer closes it ("" means done) or
 * shows the server's message; a failure goes to AppManager. Up closes it.
 */
abstract class FormActivity : BaseActivity(), ResultListener {

    lateinit var submitButton: Button

    override fun onSuccess(message: String) {
        hideLoading()
        submitButton.isEnabled = true
        if (message.isEmpty()) {
            setResult(RESULT_OK)
            finish()
        } else {
            showError(message)
        }
    }

    override fun onFailure(t: Throwable) {
        hideLoading()
        submitButton.isEnabled = true
        AppManager.instance.handleError(t, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
