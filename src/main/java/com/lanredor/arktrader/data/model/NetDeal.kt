package com.lanredor.arktrader.data.model

import com.lanredor.arktrader.data.global.PosType

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The net position of one symbol and side: the open trades in [sourcePositions] summed up. Built
 * by AppManager.initNetDeals, which reuses the same object across rebuilds. The Boolean of each
 * setter says whether the matching display text is refreshed too.
 */
class NetDeal {

    var symbolId: Int = 0
    var symbolName: String = ""
    /** Decimal digits of the symbol's prices. */
    var symbolPipLocation: Int = 0
    var type: PosType = PosType.BUY
    var positionTypeText: String = ""
    var currentPrice: BigDecimal = BigDecimal.ZERO
    var amount: BigDecimal = BigDecimal.ZERO
    var amountText: String = ""
    var averageOpenPrice: BigDecimal = BigDecimal.ZERO
    var averageOpenPriceText: String = ""
    var averageRefPrice: BigDecimal = BigDecimal.ZERO
    var averageRefPriceText: String = ""
    var profitLoss: BigDecimal = BigDecimal.ZERO
    var commission: BigDecimal = BigDecimal.ZERO
    /** Amount left after netting against the other side; negative on the sell side. */
    var netHedged: BigDecimal = BigDecimal.ZERO
    var userCurrencyAvgBid: BigDecimal = BigDecimal.ZERO
    var netRequiredMargin: Double = 0.0
    val sourcePositions: MutableList<Trade> = ArrayList()
    /** Whether the row is expanded in the list; kept across rebuilds. */
    var expanded: Boolean = false

    /** The symbol of the summed trades (their live symbol, else the one sent with them). */
    val symbol: Symbol?
        get() = sourcePositions.firstOrNull()?.let { it.symbol ?: it.script }

    fun setType(type: PosType, updateText: Boolean) {
        this.type = type
        if (updateText) positionTypeText = if (type == PosType.SELL) "Sell" else "Buy"
    }

    fun setAmount(amount: BigDecimal, updateText: Boolean) {
        this.amount = amount
        // Amounts are summed from doubles (0.1 is not exact): the text keeps 10 decimals at most.
        if (updateText) amountText = amount.setScale(10, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }

    fun setAverageOpenPrice(price: BigDecimal, updateText: Boolean) {
        averageOpenPrice = price
        if (updateText) averageOpenPriceText = formatPrice(price)
    }

    fun setAverageRefPrice(price: BigDecimal, updateText: Boolean) {
        averageRefPrice = price
        if (updateText) averageRefPriceText = formatPrice(price)
    }

    private fun formatPrice(price: BigDecimal): String {
        return price.setScale(symbolPipLocation, RoundingMode.HALF_UP).toPlainString()
    }

    /** Empties the sums and the trade list before a rebuild; the symbol, side and row state stay. */
    fun clearData() {
        currentPrice = BigDecimal.ZERO
        setAmount(BigDecimal.ZERO, true)
        setAverageOpenPrice(BigDecimal.ZERO, true)
        setAverageRefPrice(BigDecimal.ZERO, true)
        profitLoss = BigDecimal.ZERO
        commission = BigDecimal.ZERO
        netHedged = BigDecimal.ZERO
        userCurrencyAvgBid = BigDecimal.ZERO
        netRequiredMargin = 0.0
        sourcePositions.clear()
    }
}
