package com.lanredor.arktrader.view

import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.widget.EditText
import android.widget.LinearLayout
import com.lanredor.arktrader.R

/** A new mail: recipient and subject (intent extras "MailTo" and "MailSubject") and the text. */
class MailComposerActivity : BaseActivity() {

    lateinit var toInput: EditText
    lateinit var subjectInput: EditText
    lateinit var bodyInput: EditText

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
        setContentView(layout)
        setTitle(R.string.new_mail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
