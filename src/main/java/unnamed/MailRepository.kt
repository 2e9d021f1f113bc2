package unnamed

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.data.model.response.GetMailsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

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

    /** Loads the mailbox from the server, publishes it and posts "GetAllMails" (the drawer's unread badge). */
    fun load() {
        ApiClient.service.getMails().enqueue(object : Callback<GetMailsResponse> {
            override fun onResponse(call: Call<GetMailsResponse>, response: Response<GetMailsResponse>) {
                if (response.isSuccessful) {
                    mails.value = ArrayList(response.body()?.data ?: emptyList())
                    EventBus.instance.post("", "com.lanredor.arktrader.GetAllMails")
                } else {
                    AppManager.showError(response.errorBody()?.string(), null)
                }
            }

            override fun onFailure(call: Call<GetMailsResponse>, t: Throwable) {
                AppManager.instance.handleError(t, null)
            }
        })
    }
}
