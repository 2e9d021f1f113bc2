package unnamed

import com.lanredor.arktrader.R

/** The user's mailbox, newest as the server lists them; unread mails are marked. */
class MailFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.MAIL

    override val titleRes: Int = R.string.mail

    override fun rows(): List<String> {
        return (MailRepository.mails.value ?: ArrayList()).map {
            (if (it.mailRead) "" else "* ") + it.mailSubject + "  -  " + it.senderUsername + ", " + it.mailDate
        }
    }
}
