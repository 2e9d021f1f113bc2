package com.lanredor.arktrader.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.data.model.response.GetMailBodyResponse
import com.lanredor.arktrader.data.model.response.NewMailResponse
import retrofit2.Callback
import unnamed.ActivityReadMailBinding
import unnamed.ApiClient
import unnamed.DispatchingCallback
import unnamed.MailRepository
import unnamed.ResultListener

/**
 * One mail of the mailbox, chosen by the intent extra "mailId": its subject, then its body as the
 * server gives it (DispatchingCallback kind 6). Delete removes it at the server and from the mailbox
 * (kind 15), then closes the screen; Up closes it.
 */
class ReadMailActivity : BaseActivity(), ResultListener {

    lateinit var binding: ActivityReadMailBinding

    /** The mail shown; an unknown id shows an empty mail. */
    var mail = Mail()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReadMailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.mail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mail = MailRepository.findMail(intent.getIntExtra("mailId", 0)) ?: Mail()
        binding.subjectText.text = mail.mailSubject
        binding.bodyText.text = mail.mailBody
        @Suppress("UNCHECKED_CAST")
        ApiClient.service.getMailBody(mail.mailId).enqueue(DispatchingCallback(this, 6) as Callback<GetMailBodyResponse>)
    }

    /** The body arrived (kind 6 stored it in the mail). */
    override fun onSuccess(message: String) {
        binding.bodyText.text = mail.mailBody
    }

    override fun onFailure(t: Throwable) {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.delete_mail, Menu.NONE, R.string.delete_mail)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.delete_mail -> {
                showLoading()
                @Suppress("UNCHECKED_CAST")
                ApiClient.service.deleteMail(mail.mailId).enqueue(DispatchingCallback(this, 15) as Callback<NewMailResponse>)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
