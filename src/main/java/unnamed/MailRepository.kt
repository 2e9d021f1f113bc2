package unnamed

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.model.Mail

/** The user's mailbox. */
object MailRepository {

    /** The mails, as last published; the mail list observes it. */
    val mails = MutableLiveData<ArrayList<Mail>>(ArrayList())

    /** The mail with this id, or null when the mailbox has none. */
    fun findMail(mailId: Int): Mail? {
        return mails.value?.firstOrNull { it.mailId == mailId }
    }

    /** How many mails are unread. */
    @JvmStatic
    fun unreadCount(): Int {
        return mails.value?.count { !it.mailRead } ?: 0
    }
}
