package com.lanredor.arktrader.view.fragment

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.Candle
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.response.GetChartResponse
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.view.MainActivity
import retrofit2.Callback
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.CallbackHolder2
import unnamed.ChartRepository
import unnamed.ChartSettings
import unnamed.DrawerItems
import unnamed.EventBus
import unnamed.ListScreenFragment
import unnamed.ResultListener

/**
 * The chart section: the bars of the charted symbol ([ChartSettings.chartSymbolId]; the first watch-list symbol when
 * none was picked) from the chart call (CallbackHolder2 kind 14 fills [ChartRepository]), newest last. Each price
 * update of the symbol ("UpdateChartData") moves the last bar. With one-click trading on (menu, preference
 * CHART_TRADE_SHOW_HIDE) its Sell and Buy rows place one-click orders at the shown prices.
 */
class HomeFragment : ListScreenFragment(), ResultListener {

    override val fragmentId: Long = DrawerItems.CHART

    override val titleRes: Int = R.string.drawer_chart

    private val chartLoaded = EventBus.Listener { refresh() }
    private val priceMoved = EventBus.Listener { onPriceMoved() }

    /** The symbol charted. */
    fun chartSymbol(): Symbol? {
        val symbols = SymbolRepository.symbols()
        val symbol = symbols.firstOrNull { it.id.toLong() == ChartSettings.chartSymbolId }
            ?: symbols.firstOrNull { it.currencyTypeId == 1 && it.isChecked }
            ?: symbols.firstOrNull { it.currencyTypeId == 1 }
        if (symbol != null) ChartSettings.chartSymbolId = symbol.id.toLong()
        return symbol
    }

    private fun tradingShown(): Boolean = AppContext.prefs().pull("CHART_TRADE_SHOW_HIDE", true)

    override fun rows(): List<String> {
        val symbol = chartSymbol() ?: return emptyList()
        val rows = ArrayList<String>()
        rows.add(symbol.name + "  " + symbol.formatPrice(symbol.bidWithSpread) + " / " + symbol.formatPrice(symbol.askWithSpread))
        if (tradingShown()) {
            rows.add(getString(R.string.sell) + "  " + symbol.formatPrice(symbol.bidWithSpread))
            rows.add(getString(R.string.buy) + "  " + symbol.formatPrice(symbol.askWithSpread))
        }
        for (candle in ChartRepository.candles) {
            rows.add(
                candle.time + "  O " + symbol.formatPrice(candle.open) + "  H " + symbol.formatPrice(candle.high) +
                    "  L " + symbol.formatPrice(candle.low) + "  C " + symbol.formatPrice(candle.close)
            )
        }
        return rows
    }

    override fun onRowClick(position: Int) {
        val symbol = chartSymbol() ?: return
        if (!tradingShown() || position !in 1..2) return
        val quotes = (activity as? MainActivity)?.watchlistFragment ?: return
        quotes.placeOneClickOrder(symbol, if (position == 1) PosType.SELL else PosType.BUY)
    }

    override fun onResume() {
        super.onResume()
        EventBus.instance.register("com.lanredor.arktrader.GetChartData", chartLoaded)
        EventBus.instance.register("com.lanredor.arktrader.UpdateChartData", priceMoved)
        if (!isHidden) loadChart()
    }

    override fun onPause() {
        super.onPause()
        EventBus.instance.unregister("com.lanredor.arktrader.GetChartData", chartLoaded)
        EventBus.instance.unregister("com.lanredor.arktrader.UpdateChartData", priceMoved)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) loadChart()
    }

    /** Asks the server for the charted symbol's bars. */
    fun loadChart() {
        val symbol = chartSymbol() ?: return
        @Suppress("UNCHECKED_CAST")
        ApiClient.service.getChartData(symbol.id).enqueue(CallbackHolder2(this, 14) as Callback<GetChartResponse>)
    }

    /** The charted symbol's price moved: the last bar closes at the new bid and stretches to it. */
    private fun onPriceMoved() {
        val symbol = chartSymbol() ?: return
        val last: Candle = ChartRepository.candles.lastOrNull() ?: return
        val price = symbol.bidWithSpread
        last.close = price
        if (price > last.high) last.high = price
        if (price < last.low) last.low = price
        if (view != null) refresh()
    }

    override fun onSuccess(message: String) {
        if (view != null) refresh()
    }

    override fun onFailure(t: Throwable) {}

    /** Switches one-click trading from the chart (preference CHART_TRADE_SHOW_HIDE, which the menu reads). */
    fun setOneClickTrading(enabled: Boolean) {
        AppContext.prefs().push("CHART_TRADE_SHOW_HIDE", enabled)
        if (view != null) refresh()
    }
}
