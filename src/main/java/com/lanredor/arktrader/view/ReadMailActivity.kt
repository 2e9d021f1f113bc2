package com.lanredor.arktrader.view

import android.os.Bundle
import com.lanredor.arktrader.data.model.Mail
import unnamed.ActivityReadMailBinding
import unnamed.MailRepository

/** One mail of the mailbox, chosen by the intent extra "mailId". */
class ReadMailActivity : BaseActivity() {

    lateinit var binding: ActivityReadMailBinding

    /** The mail shown; an unknown id shows an empty mail. */
    var mail = Mail()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReadMailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mail = MailRepository.findMail(intent.getIntExtra("mailId", 0)) ?: Mail()
        binding.subjectText.text = mail.mailSubject
        binding.bodyText.text = mail.mailBody
    }
}
