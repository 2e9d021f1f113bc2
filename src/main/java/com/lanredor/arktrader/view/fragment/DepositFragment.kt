/*
 * Shows a deposit page in a WebView whose address is a stored deposit URL followed by the first
 * user's name and account id as encoded query parameters. onCreateView sets the title and creates
 * the binding, which every later method uses, so it must run first. onViewCreated configures the
 * WebView and loads the page. onHiddenChanged blanks the page when hidden and rebuilds and reloads
 * it when shown. With no users yet, updateDepositUrl starts a repository load, and
 * reloadDepositPage rebuilds and reloads the page only while the fragment is added and visible.
 */
package com.lanredor.arktrader.view.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.UserRepository
import kotlinx.coroutines.launch
import unnamed.AppPreferences
import unnamed.DepositWebChromeClient
import unnamed.DrawerItems
import unnamed.FragmentDepositBinding
import unnamed.TermsWebViewClient

class DepositFragment: BaseFragment() {

    override val fragmentId: Long get() {
        return DrawerItems.DEPOSIT
    }

    private lateinit var binding: FragmentDepositBinding
    /**
     * Fallback address, replaced by the stored deposit URL whenever that is non-empty.
     */
    private var depositUrl = "https://google.com/"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        activity?.let {
            setTitle(it.getString(R.string.deposit_title))
        }

        titleView?.text = activity?.getString(R.string.deposit_title)

        // Overrides the deposit title set just above.
        if(AppPreferences.current.commissionAsPremium) {
            titleView?.text = activity?.getString(R.string.tab_premium)
        }

        val rootView: ConstraintLayout = inflater.inflate(R.layout.fragment_deposit, container, false) as ConstraintLayout
        binding = FragmentDepositBinding.bind(rootView)
        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // On showing again, the URL is rebuilt first because the stored URL or user list may
            // have changed while hidden.
            binding.webView.loadUrl("about:blank")
        } else {
            updateDepositUrl()
            binding.webView.loadUrl(depositUrl)
        }
    }

    override fun onPause() {
        binding.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateDepositUrl()

        val webView = binding.webView
        // Settings are applied before the clients and before the first load.
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.textZoom = 100
        webView.settings.domStorageEnabled = true
        webView.settings.allowContentAccess = true

        binding.webView.webChromeClient = DepositWebChromeClient(0)
        binding.webView.webViewClient = TermsWebViewClient(this, 0)

        binding.webView.loadUrl(depositUrl)
    }

    fun updateDepositUrl() {

        if (AppPreferences.current.onlineDepositURL.isNotEmpty()) {
            depositUrl = AppPreferences.current.onlineDepositURL
        }

        val userList = UserRepository.users
        if (userList.isNotEmpty()) {
            val userName = userList[0].userName
            val accountId = userList[0].accountId
            // The query of an earlier showing is dropped, so it is not appended twice.
            depositUrl = depositUrl.substringBefore("?username=")
            // Example: "base/dep/?username=old&id=1" becomes "base/dep/", then "base/dep", then
            // "base/dep?username=Ann%20B&id=7" for user "Ann B" with id "7".
            if (depositUrl.endsWith("/")) {
                depositUrl = depositUrl.dropLast(1)
            }
            depositUrl = "$depositUrl?username=" + Uri.encode(userName) + "&id=" + Uri.encode(accountId)
        }

        // here we are loading the URL
        else
            lifecycleScope.launch { UserRepository.loadDepositUrl(this@DepositFragment) }

    }

    /** The accounts arrived: the page is reloaded for the first one. */
    fun reloadDepositPage() {
        // When not added the view may not exist; when hidden, onHiddenChanged reloads on the next
        // showing.
        if (!isAdded || isHidden) {
            return
        }
        updateDepositUrl()
        binding.webView.loadUrl(depositUrl)
    }
}
