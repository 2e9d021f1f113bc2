/*
 * Lists an economic-calendar row followed by the broker's configured web links, leaving out empty
 * ones. Tapping row 0 puts a lazily created web page fragment in the main activity. Tapping any
 * other row opens that link in an outside viewer.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.MainActivity

/**
 * The economic calendar (shown in the app, WebViewFragment) and the broker's web pages (support,
 * deposit, withdraw, terms); a tap opens one.
 */
class LinksFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.LINKS

    override val titleRes: Int = R.string.drawer_links

    /** The economic calendar's page. */
    val calendarFragment by lazy { WebViewFragment() }

    override fun rows(): List<String> {
        return listOf(getString(R.string.eco_calendar)) + links()
    }

    private fun links(): List<String> {
        val settings = AppPreferences.current
        return listOf(settings.supportURL, settings.onlineDepositURL, settings.onlineWithdrawURL, settings.eulaURL)
            .filter { it.isNotEmpty() }
    }

    override fun onRowClick(position: Int) {
        if (position == 0) {
            val main = activity as? MainActivity ?: return
            main.replaceFragment(calendarFragment, main.currentFragment)
            main.currentFragment = calendarFragment
            return
        }
        // Row 0 is the calendar, so row 2 maps to links()[1], the second non-empty link. The list
        // is rebuilt here from the settings, and it lines up with the rows shown only while those
        // settings are unchanged.
        val link = links()[position - 1]
        val url = if (link.startsWith("http://") || link.startsWith("https://")) link else "http://$link"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
