package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

/** A news button: opens its feed (0 FXStreet, 1 DailyForex, 2 Dow Jones, 3 ForexLive, 4 FX Markets). */
class NewsClickListener(val fragment: NewsFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val url = when (kind) {
            0 -> fragment.FxStreetNewsUrl
            1 -> fragment.DailyForexNewsUrl
            2 -> fragment.DowJonesNewsUrl
            3 -> fragment.ForexLiveNewsUrl
            else -> fragment.FxMarketsNewsUrl
        }
        try {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            AppContext.currentActivity()?.showMessage(url)
        }
    }
}
