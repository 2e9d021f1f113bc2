/*
 * Shows the end-user agreement in a WebView and records whether the user accepts it. onCreate
 * reloads the shared preferences for the current server and may replace the page address,
 * onCreateView inflates the binding, and onActivityCreated, which needs that binding, wires up the
 * page, checkbox and buttons. The host activity must implement TermsClickListener. Declining tells
 * the listener and stores DISCLAIMER_ACCEPTED as false. Accepting shows loading, enqueues a
 * keep-alive request, stores true, and then closes this screen.
 */
package unnamed

import retrofit2.Callback
import com.lanredor.arktrader.data.model.response.BaseResponse
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.view.BaseActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.fragment.BaseFragment

class EulaFragment : BaseFragment(), View.OnClickListener {
    lateinit var binding: EulaBinding
    var termsListener: TermsClickListener? = null
    /**
     * Default page, kept unless the stored preferences carry a non-empty eulaURL.
     */
    var eulaUrl: String? = "https://terms.example/EulaTermsAndConditions.html"

    override val fragmentId: Long
        get() = Constants.EULA_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reassigns the shared AppPreferences.current, so every other reader sees the settings
        // loaded for this server name.
        AppPreferences.current = AppPreferences.load(AppManager.instance.serverName)
        if (AppPreferences.current.eulaURL.length > 0) eulaUrl = AppPreferences.current.eulaURL
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EulaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.webView.webViewClient = TermsWebViewClient(this)
        // Nothing is loaded when eulaUrl is null.
        eulaUrl?.let { binding.webView.loadUrl(it) }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.setSupportZoom(true)
        binding.checkBox.setOnCheckedChangeListener(CheckChangeListener(this))
        binding.acceptButton.setOnClickListener(this)
        binding.declineButton.setOnClickListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host doubles as the listener, so any other host fails here with a RuntimeException.
        if (context is TermsClickListener) termsListener = context else throw RuntimeException("$context must implement TermsClickListener")
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.negative_button -> {
                termsListener?.onEulaDeclineClicked()
                AppContext.prefs().push("DISCLAIMER_ACCEPTED", false)
            }
            R.id.positive_button -> {
                termsListener?.let {
                    // The listener is the host activity and is cast to MainActivity, so a host of
                    // another type throws ClassCastException.
                    val activity: BaseActivity = it as MainActivity
                    activity.showLoading()
                    // The callback is built from the activity and 7 and cast to
                    // Callback<BaseResponse>; the cast is unchecked because generic types are
                    // erased.
                    @Suppress("UNCHECKED_CAST")
                    ApiClient.service.keepAlive().enqueue(DispatchingCallback(activity, 7) as Callback<BaseResponse>)
                }
                AppContext.prefs().push("DISCLAIMER_ACCEPTED", true)
                // The fragment removes itself first and the back stack is popped after that.
                val transaction = requireActivity().supportFragmentManager.beginTransaction()
                transaction.remove(this)
                transaction.commit()
                val manager = requireActivity().supportFragmentManager
                manager.popBackStack()
            }
        }
    }
}
