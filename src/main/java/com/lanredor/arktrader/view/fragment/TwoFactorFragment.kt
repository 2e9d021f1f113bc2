package com.lanredor.arktrader.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.response.TwoFactorAuthResponse
import com.lanredor.arktrader.view.BaseActivity
import retrofit2.Callback
import unnamed.ApiClient
import unnamed.AppDelegate

/**
 * The two-factor authentication screen (Settings' security row): whether the account signs in with
 * a second factor, and, while it does not, the button that asks the server for a new secret
 * (`setupTwoFactorAuth`). The answer (AppDelegate) shows the setup dialog over this screen, and
 * [refreshState] redraws it after a change.
 */
class TwoFactorFragment : BaseFragment() {

    /** Not a drawer section. */
    override val fragmentId: Long = -1L

    private var stateText: TextView? = null

    var setupButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val text = TextView(inflater.context)
        val padding = (16 * inflater.context.resources.displayMetrics.density).toInt()
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(text)
        val button = Button(inflater.context)
        button.setText(R.string.two_factor_setup)
        button.setOnClickListener { requestSetup() }
        layout.addView(button)
        stateText = text
        setupButton = button
        refreshState()
        return layout
    }

    /** Asks the server for a new secret; AppDelegate shows it in the setup dialog. */
    private fun requestSetup() {
        (activity as BaseActivity?)?.showLoading()
        @Suppress("UNCHECKED_CAST")
        ApiClient.service.setupTwoFactorAuth()
            .enqueue(AppDelegate(AppDelegate(this, 0), 0) as Callback<TwoFactorAuthResponse>)
    }

    fun refreshState() {
        setTitle(getString(R.string.two_factor_title))
        stateText?.setText(
            if (AppManager.instance.twoFactorEnabled) R.string.two_factor_enabled else R.string.two_factor_disabled
        )
        setupButton?.visibility = if (AppManager.instance.twoFactorEnabled) View.GONE else View.VISIBLE
    }
}
