package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.lanredor.arktrader.utils.fivestarsdialog.FiveStarsDialog
import com.lanredor.arktrader.view.MailComposerActivity

/**
 * The rating prompt's answer: four or five stars open the app's store page; fewer open a mail to the
 * broker ([serverName]) to say what is wrong.
 */
class RateReviewListener(private val serverName: String, private val activity: Activity) : FiveStarsDialog.RateListener {
    override fun onRate(stars: Int) {
        if (stars >= 4) {
            val page = "https://play.google.com/store/apps/details?id=" + activity.packageName
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(page)))
        } else {
            val intent = Intent(activity, MailComposerActivity::class.java)
            intent.putExtra("MailSubject", "$serverName app: $stars/5")
            intent.putExtra("MailTo", "")
            activity.startActivity(intent)
        }
    }
}
