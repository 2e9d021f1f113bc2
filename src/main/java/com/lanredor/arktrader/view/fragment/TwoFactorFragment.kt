package com.lanredor.arktrader.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager

/**
 * The two-factor authentication screen: whether the account signs in with a second factor. The
 * setup answer (AppDelegate) shows the setup dialog over it, and [refreshState] redraws it after a
 * change.
 */
class TwoFactorFragment : BaseFragment() {

    /** Not a drawer section. */
    override val fragmentId: Long = -1L

    private var stateText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(inflater.context)
        val padding = (16 * inflater.context.resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, padding)
        stateText = text
        refreshState()
        return text
    }

    fun refreshState() {
        setTitle(getString(R.string.two_factor_title))
        stateText?.setText(
            if (AppManager.instance.twoFactorEnabled) R.string.two_factor_enabled else R.string.two_factor_disabled
        )
    }
}
