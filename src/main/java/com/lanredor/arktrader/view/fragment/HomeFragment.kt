package com.lanredor.arktrader.view.fragment

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.SymbolRepository
import java.util.Locale
import unnamed.AppContext
import unnamed.DrawerItems
import unnamed.ListScreenFragment

/** The chart section: the quotes of the account's symbols; one-click trading is switched from the menu. */
class HomeFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.CHART

    override val titleRes: Int = R.string.drawer_chart

    override fun rows(): List<String> {
        return SymbolRepository.symbols().map {
            it.name + "  " + String.format(Locale.US, "%." + it.decimalDigits + "f", it.bidWithSpread) + " / " +
                String.format(Locale.US, "%." + it.decimalDigits + "f", it.askWithSpread)
        }
    }

    /** Switches one-click trading from the chart (preference CHART_TRADE_SHOW_HIDE, which the menu reads). */
    fun setOneClickTrading(enabled: Boolean) {
        AppContext.prefs().push("CHART_TRADE_SHOW_HIDE", enabled)
    }
}
