/*
 * Builds the form in code rather than from a layout: three stacked text fields and a button stored
 * as FormActivity's submitButton, so FormActivity's onSuccess and onFailure can turn it back on.
 * Pressing it disables the button and shows loading, then sends the fields as one request. This
 * screen goes to the request's CancelCallback.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.DataModel
import unnamed.ApiClient
import unnamed.CancelCallback

/**
 * A new mail: recipient and subject (intent extras "MailTo" and "MailSubject") and the text; Send
 * sends it to the server and closes the screen, a refused mail shows the server's message.
 */
class MailComposerActivity : FormActivity() {

    lateinit var toInput: EditText
    lateinit var subjectInput: EditText
    lateinit var bodyInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        toInput = EditText(this)
        toInput.setHint(R.string.mail_to)
        // A missing extra gives an empty field instead of null.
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
        // Must be set here, since FormActivity's callbacks read this lateinit button.
        submitButton = Button(this)
        submitButton.setText(R.string.send_mail)
        submitButton.setOnClickListener { send() }
        layout.addView(submitButton)
        setContentView(layout)
        setTitle(R.string.new_mail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun send() {
        // Disabling first blocks a second send while the first is out.
        submitButton.isEnabled = false
        showLoading()
        // Only the recipient is trimmed; subject and body go as typed.
        val form = DataModel.NewMailForm(toInput.text.toString().trim(), subjectInput.text.toString(), bodyInput.text.toString())
        ApiClient.service.sendMail(form).enqueue(CancelCallback(this))
    }
}
