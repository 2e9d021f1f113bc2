package unnamed

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.view.BaseActivity

/**
 * Keeps an in-app page's links in its WebView and shows the screen's loading indicator while a
 * page loads (the terms page, kind 0 the deposit page).
 */
class TermsWebViewClient(val fragment: Fragment, val kind: Int = 0) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (url != "about:blank" && fragment.isVisible) {
            (fragment.activity as? BaseActivity)?.showLoading()
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        (fragment.activity as? BaseActivity)?.hideLoading()
    }
}
