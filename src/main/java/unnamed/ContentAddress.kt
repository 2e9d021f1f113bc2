package unnamed

import android.net.Uri
import com.lanredor.arktrader.R

/**
 * Where the app's fixed content addresses (the news feeds, the economic calendar pages) are read: the
 * setting `CONTENT_URL` (by default R.string.content_url, this machine) stands for their hosts, so
 * `https://host/path` is read from `<CONTENT_URL>/host/path`; an empty setting keeps them as written.
 */
object ContentAddress {

    @JvmStatic
    fun of(url: String): String {
        val base = AppContext.prefs().pull("CONTENT_URL", AppContext.context().getString(R.string.content_url)).trimEnd('/')
        if (base.isEmpty()) {
            return url
        }
        val uri = Uri.parse(url)
        return base + "/" + uri.host + uri.encodedPath.orEmpty() + (uri.encodedQuery?.let { "?$it" } ?: "")
    }
}
