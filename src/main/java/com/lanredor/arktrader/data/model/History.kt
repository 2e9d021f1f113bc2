package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

import java.util.Locale

/**
 * An entry of the account history; [historyType] is a HistoryType value. A data class, so the
 * history screen can work on copies. The `_2` members are the numbers formatted for display.
 */
data class History(
    @SerializedName("id")
    var id: Long = 0L,
    @SerializedName("historyType")
    var historyType: Int = 0,
    @SerializedName("openPositionId")
    var openPositionId: Long = 0L,
    /** "Buy"/"Sell" for trades, the kind of money move ("Deposit", "Withdrawal", ...) otherwise. */
    @SerializedName("type")
    var type: String = "",
    @SerializedName("currencyName")
    var currencyName: String = "",
    @SerializedName("comment")
    var comment: String = "",
    @SerializedName("openDate")
    var openDate: String = "",
    @SerializedName("dateTime")
    var dateTime: String = "",
    @SerializedName("amount")
    var amount: Double = 0.0,
    @SerializedName("closeAmount")
    var closeAmount: Double = 0.0,
    @SerializedName("openPrice")
    var openPrice: Double = 0.0,
    @SerializedName("closePrice")
    var closePrice: Double = 0.0,
    @SerializedName("closeProfit")
    var closeProfit: Double = 0.0,
    @SerializedName("commission")
    var commission: Double = 0.0,
    @SerializedName("openPositionCommission")
    var openPositionCommission: Double = 0.0,
    @SerializedName("orderSLPrice")
    var orderSLPrice: Double = 0.0,
    @SerializedName("orderTPPrice")
    var orderTPPrice: Double = 0.0,
    @SerializedName("userCurrencyBidPrice")
    var userCurrencyBidPrice: Double = 0.0,
    @SerializedName("refCurrencyPrice")
    var refCurrencyPrice: Double = 0.0,
    @SerializedName("deleted")
    var deleted: Boolean = false,
    @SerializedName("netProfit")
    var netProfit: Double = 0.0,
    @SerializedName("netClosePrice")
    var netClosePrice: Double = 0.0,
    /** The side as shown in the list, set by the history screen. */
    @SerializedName("modeType")
    var modeType: String = "",
    @SerializedName("isExpanded")
    var isExpanded: Boolean = false,
    /** The entry's symbol, set by whoever loads the history; null until then. */
    @Transient
    var symbol: Symbol? = null
) {

    val openPrice_2: String
        get() = formatPrice(openPrice)

    val closePrice_2: String
        get() = formatPrice(closePrice)

    val orderSLPrice_2: String
        get() = formatPrice(orderSLPrice)

    val orderTpPrice: String
        get() = formatPrice(orderTPPrice)

    /** The commission as charged (a cost is negative), "---" when there is none. */
    val commission_2: String
        get() = formatCommission(commission)

    val openPositionCommission_2: String
        get() = formatCommission(openPositionCommission)

    /** The price with the symbol's digits (6 without a symbol), "---" for 0. */
    private fun formatPrice(price: Double): String {
        if (price == 0.0) return "---"
        return String.format(Locale.US, "%.${symbol?.decimalDigits ?: 6}f", price)
    }

    private fun formatCommission(value: Double): String {
        if (value == 0.0) return "---"
        return String.format(Locale.US, "%.2f", -value)
    }
}
