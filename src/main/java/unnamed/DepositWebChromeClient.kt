package unnamed

import android.webkit.WebChromeClient

/** The deposit page's chrome client: the page's alerts and progress use the WebView defaults. */
class DepositWebChromeClient(val kind: Int) : WebChromeClient()
