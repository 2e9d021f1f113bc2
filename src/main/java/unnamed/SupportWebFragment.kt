package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanredor.arktrader.view.fragment.BaseFragment

/** The broker's support page inside the app: [url] under the title set by [setPageTitle]. */
class SupportWebFragment : BaseFragment() {

    override val fragmentId: Long = DrawerItems.SUPPORT

    var url: String = ""

    private var pageTitle: String = ""
    private var webView: WebView? = null

    fun setPageTitle(title: String) {
        pageTitle = title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(inflater.context)
        view.webViewClient = WebViewClient()
        webView = view
        return view
    }

    override fun onResume() {
        super.onResume()
        setTitle(pageTitle)
        titleView?.text = pageTitle
        if (url.isNotEmpty() && webView?.url != url) {
            webView?.loadUrl(url)
        }
    }
}
