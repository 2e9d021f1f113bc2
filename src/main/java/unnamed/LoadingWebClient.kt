/*
 * Keeps every link inside its WebView and ties the host activity's loading indicator to page
 * loads. The indicator is shown when a page starts and hidden when any page finishes.
 */
package unnamed

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.view.BaseActivity

/** Keeps the withdraw page's links in its WebView and shows the loading indicator while it loads. */
class LoadingWebClient(val fragment: Fragment, val kind: Int) : WebViewClient() {

    /**
     * Returning false lets the WebView load the request itself instead of handing it off to
     * another app.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // No indicator is shown for the blank page or while the fragment is hidden. Even so,
        // onPageFinished always hides it.
        if (url != "about:blank" && fragment.isVisible) {
            (fragment.activity as? BaseActivity)?.showLoading()
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        (fragment.activity as? BaseActivity)?.hideLoading()
    }
}
