package unnamed

import android.view.View
import android.widget.TextView
import com.lanredor.arktrader.view.MainActivity

/**
 * A news button: shows its feed's items (0 FXStreet, 1 DailyForex, 2 Dow Jones, 3 ForexLive, 4 FX
 * Markets), read from the feed's address as the setting CONTENT_URL places it (ContentAddress).
 */
class NewsClickListener(val fragment: NewsFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val url = when (kind) {
            0 -> fragment.FxStreetNewsUrl
            1 -> fragment.DailyForexNewsUrl
            2 -> fragment.DowJonesNewsUrl
            3 -> fragment.ForexLiveNewsUrl
            else -> fragment.FxMarketsNewsUrl
        }
        val main = fragment.activity as? MainActivity ?: return
        val feed = fragment.feedFragment
        feed.feedName = (view as? TextView)?.text?.toString().orEmpty()
        feed.feedUrl = ContentAddress.of(url)
        main.replaceFragment(feed, main.currentFragment)
        main.currentFragment = feed
    }
}
