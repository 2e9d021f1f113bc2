package unnamed

import android.content.Intent
import android.net.Uri
import com.lanredor.arktrader.R

/** The broker's web pages (support, deposit, withdraw, terms); a tap opens one. */
class LinksFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.LINKS

    override val titleRes: Int = R.string.drawer_links

    override fun rows(): List<String> {
        return links()
    }

    private fun links(): List<String> {
        val settings = AppPreferences.current
        return listOf(settings.supportURL, settings.onlineDepositURL, settings.onlineWithdrawURL, settings.eulaURL)
            .filter { it.isNotEmpty() }
    }

    override fun onRowClick(position: Int) {
        val link = links()[position]
        val url = if (link.startsWith("http://") || link.startsWith("https://")) link else "http://$link"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
