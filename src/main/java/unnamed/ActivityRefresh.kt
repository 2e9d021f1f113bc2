package unnamed

import com.lanredor.arktrader.view.MainActivity

/**
 * Posted after a "news received" client message (59): kind 2 has the main screen reload the
 * mailbox, where the news arrives, so its list and badge show it. Does nothing without a main screen.
 */
class ActivityRefresh(private val activity: MainActivity?, private val kind: Int) : Runnable {

    override fun run() {
        if (kind == 2 && activity != null && !activity.isFinishing) {
            EventBus.instance.post("", "com.lanredor.arktrader.GetAllMails")
        }
    }
}
