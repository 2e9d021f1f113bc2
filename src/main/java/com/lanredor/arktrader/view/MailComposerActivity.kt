package com.lanredor.arktrader.view

import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.DataModel
import unnamed.ApiClient
import unnamed.CancelCallback
import unnamed.ResultListener

/**
 * A new mail: recipient and subject (intent extras "MailTo" and "MailSubject") and the text; Send
 * sends it to the server and closes the screen, a refused mail shows the server's message.
 */
class MailComposerActivity : BaseActivity(), ResultListener {

    lateinit var toInput: EditText
    lateinit var subjectInput: EditText
    lateinit var bodyInput: EditText
    lateinit var sendButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        toInput = EditText(this)
        toInput.setHint(R.string.mail_to)
        toInput.setText(intent.getStringExtra("MailTo") ?: "")
        subjectInput = EditText(this)
        subjectInput.setHint(R.string.mail_subject)
        subjectInput.setText(intent.getStringExtra("MailSubject") ?: "")
        bodyInput = EditText(this)
        bodyInput.setHint(R.string.mail_body)
        bodyInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        layout.addView(toInput)
        layout.addView(subjectInput)
        layout.addView(bodyInput)
        sendButton = Button(this)
        sendButton.setText(R.string.send_mail)
        sendButton.setOnClickListener { send() }
        layout.addView(sendButton)
        setContentView(layout)
        setTitle(R.string.new_mail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun send() {
        sendButton.isEnabled = false
        showLoading()
        val form = DataModel.NewMailForm(toInput.text.toString().trim(), subjectInput.text.toString(), bodyInput.text.toString())
        ApiClient.service.sendMail(form).enqueue(CancelCallback(this))
    }

    override fun onSuccess(message: String) {
        hideLoading()
        sendButton.isEnabled = true
        if (message.isEmpty()) {
            finish()
        } else {
            showError(message)
        }
    }

    override fun onFailure(t: Throwable) {
        hideLoading()
        sendButton.isEnabled = true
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
