package unnamed

import android.webkit.WebChromeClient

/** The withdraw page's chrome client: the page's alerts and progress use the WebView defaults. */
class DefaultChromeClient(val kind: Int) : WebChromeClient()
