/*
 * Shows a withdrawal page in a WebView whose address is rebuilt from stored preferences and the
 * first known user. onCreateView inflates the layout and sets binding, which onActivityCreated
 * needs before it configures the WebView and loads url. Hiding the fragment swaps the page for
 * about:blank, and showing it rebuilds the address and reloads. Pause and resume are passed on to
 * the WebView.
 */
package unnamed

import com.lanredor.arktrader.R
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.view.fragment.BaseFragment

public class WithdrawWebFragment : BaseFragment() {
    /**
     * Set only in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    public  lateinit var binding: WithdrawWebBinding
    @JvmField
    public var url: String = "https://google.com/"

    public override val fragmentId: Long get() {
        return DrawerItems.WITHDRAW
    }

    public override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        buildUrl()
        // Text zoom 100 keeps page text at its own size regardless of the system font scale.
        binding.webView.getSettings()!!.setJavaScriptEnabled(true)
        binding.webView.getSettings()!!.setAllowFileAccess(true)
        binding.webView.getSettings()!!.setTextZoom(100)
        binding.webView.getSettings()!!.setDomStorageEnabled(true)
        binding.webView.getSettings()!!.setAllowContentAccess(true)
        binding.webView.setWebChromeClient(DefaultChromeClient(3))
        binding.webView.setWebViewClient(LoadingWebClient(this, 4))
        binding.webView.loadUrl(url)
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val activity: Context? = getActivity()
        if (activity != null) {
            setTitle(activity.getString(R.string.withdraw_title))
        }
        val titleView: TextView? = this.titleView
        if (titleView != null) {
            titleView.setText(getActivity()?.getString(R.string.withdraw_title))
        }
        val view = inflater.inflate(R.layout.fragment_withdraw_web, container, false)
        // A missing web view fails at once with the resource name, instead of later in
        // onActivityCreated.
        val webView = ViewBindings.findChildViewById<WebView>(view, R.id.withdraw_web_view)
        if (webView == null) {
            val resourceName = view.resources.getResourceName(R.id.withdraw_web_view)
            throw NullPointerException("Missing required view with ID: $resourceName")
        } else {
            this.binding = WithdrawWebBinding((view as ConstraintLayout), webView)
            return view
        }
    }

    public override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Loading about:blank replaces the page while it is hidden; showing it again builds a
        // fresh address.
        if (hidden) {
            binding.webView.loadUrl("about:blank")
        } else {
            buildUrl()
            binding.webView.loadUrl(url)
        }
    }

    /**
     * The WebView is paused before the fragment and resumed after it.
     */
    public override fun onPause() {
        binding.webView.onPause()
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    public fun buildUrl() {
        if (AppPreferences.current.onlineWithdrawURL.length > 0) {
            url = AppPreferences.current.onlineWithdrawURL
        }
        var userName = "";
        var accountId = "";
        // With no users, or null fields, both stay empty, giving "?username=&id=".
        if (UserRepository.users.firstOrNull()?.userName != null) {
            userName = UserRepository.users.firstOrNull()?.userName!!
        }
        if (UserRepository.users.firstOrNull()?.accountId != null) {
            accountId = UserRepository.users.firstOrNull()?.accountId!!
        }
        // The trailing slash is dropped before the query is appended: "base/" with user "a b" and
        // id "7" becomes "base?username=a%20b&id=7".
        // The query of an earlier showing is dropped, so it is not appended twice.
        url = url.substringBefore("?username=")
        if(url.endsWith("/")){
            url = url.removeSuffix("/")
        }
        url += "?username=" + Uri.encode(userName) + "&id=" + Uri.encode(accountId)
    }
}
