/*
 * Shows a WebView page and sets the screen title. The page is url when one is set, otherwise a
 * calendar page chosen by night mode, and pageTitle, when set, replaces the default title.
 * onCreateView inflates the layout and creates binding, and later methods rely on that.
 * onActivityCreated sets up and loads the page, and onHiddenChanged restores the title and page
 * when the fragment is shown again.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.fragment.BaseFragment

class WebViewFragment : BaseFragment() {
    lateinit var binding: FragmentWebViewBinding
    val ecoUrl = "https://trading-app.example/eco.html"
    val ecoDarkUrl = "https://trading-app.example/ecodark.html"

    /** The page to show instead of the economic calendar (the support page), with its title. */
    var url: String = ""
    private var pageTitle: String = ""

    /**
     * Takes effect in onCreateView or the next time the fragment is shown.
     */
    fun setPageTitle(title: String) {
        pageTitle = title
    }

    /** The address loaded for the calendar page [ecoPage]: [url] when one is set, else where CONTENT_URL serves the page. */
    private fun pageUrl(ecoPage: String): String = url.ifEmpty { ContentAddress.of(ecoPage) }

    /** Shown again: the title and, when it changed, the page that [url] now names. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && pageTitle.isNotEmpty()) {
            setTitle(pageTitle)
            titleView?.text = pageTitle
        }
        // Compared with the WebView's current address, so showing the fragment again with an
        // unchanged url does not reload it; pageUrl returns url itself here because it is
        // non-empty.
        if (!hidden && url.isNotEmpty() && (binding.webView as WebView).url != url) {
            (binding.webView as WebView).loadUrl(pageUrl(url))
        }
    }

    override val fragmentId: Long get() {
        return Constants.ECO_CALENDAR_ID
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ViewModelProvider(this).get(WebViewModel::class.java)
        val webView = binding.webView as WebView
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        // Holds page text at 100 percent zoom.
        webView.settings.textZoom = 100
        // This choice is used only while url is empty, because pageUrl prefers url.
        val ecoPage = if (AppContext.isNightMode()) {
            ecoDarkUrl
        } else {
            ecoUrl
        }
        (binding.webView as WebView).loadUrl(pageUrl(ecoPage))
        (binding.webView as WebView).webViewClient = WebViewClientImpl(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The default calendar title is set first and then replaced by pageTitle when one is set.
        activity?.let {
            this.setTitle(it.getString(R.string.eco_calendar))
        }
        this.titleView?.text = this.getString(R.string.eco_calendar)
        if (pageTitle.isNotEmpty()) {
            setTitle(pageTitle)
            titleView?.text = pageTitle
        }
        val root = inflater.inflate(R.layout.fragment_web_view, container, false)
        val webView = ViewBindings.findChildViewById<WebView>(root, R.id.web_view)
        // A layout without web_view fails immediately, with the resource name in the message.
        if (webView == null) {
            val resourceName = root.resources.getResourceName(R.id.web_view)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val layout = root as ConstraintLayout
        binding = FragmentWebViewBinding(layout, webView, 27)
        return layout
    }
}
