package com.lanredor.arktrader.data.model

import com.lanredor.arktrader.data.global.PosType
import com.google.gson.annotations.SerializedName

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * An open position (ticketID > 0) or a pending order (orderId > 0). Position sides are 1 buy and
 * 2 sell; order types 1 buy limit, 2 buy stop, 3 sell limit, 4 sell stop, 5 the SL/TP order of a
 * position (posTicketID) and 6 an auto-trading order.
 */
class Trade(
    @SerializedName("ticketID")
    var ticketID: Long = 0L,
    @SerializedName("posType")
    var posType: Int = 0,
    @SerializedName("orderId")
    var orderId: Long = 0L,
    @SerializedName("orderType")
    var orderType: Int = 0,
    @SerializedName("posTicketID")
    var posTicketID: Long = 0L,
    @SerializedName("openPositionId")
    var openPositionId: Long = 0L,
    @SerializedName("roboDealerParameterType")
    var roboDealerParameterType: Int? = null,
    /** The symbol as the server sent it with the trade. */
    @SerializedName("script")
    var script: Symbol = Symbol(),
    @SerializedName("posPrice")
    var posPrice: Double = 0.0,
    @SerializedName("posAmount")
    var posAmount: Double = 0.0,
    @SerializedName("posClosedAmount")
    var posClosedAmount: Double = 0.0,
    @SerializedName("posDate")
    var posDate: String = "",
    @SerializedName("posComment")
    var posComment: String = "",
    @SerializedName("orderPrice")
    var orderPrice: Double = 0.0,
    @SerializedName("orderAmount")
    var orderAmount: Double = 0.0,
    @SerializedName("orderDate")
    var orderDate: String = "",
    @SerializedName("expiryDate")
    var expiryDate: String = "",
    @SerializedName("orderComment")
    var orderComment: String = "",
    @SerializedName("sl")
    @get:JvmName("getSL")
    @set:JvmName("setSL")
    var sl: Double = 0.0,
    @SerializedName("tp")
    @get:JvmName("getTP")
    @set:JvmName("setTP")
    var tp: Double = 0.0,
    @SerializedName("currentPrice")
    var currentPrice: Double = 0.0,
    @SerializedName("pl")
    var pl: Double = 0.0,
    /** Market value of the open amount in account terms, see [calculateCurrentPrice]. */
    @SerializedName("values")
    var values: Double = 0.0,
    @SerializedName("commission")
    var commission: Double = 0.0,
    @SerializedName("userCurrencyBidPrice")
    var userCurrencyBidPrice: Double = 0.0,
    @SerializedName("refCurrencyPrice")
    var refCurrencyPrice: Double = 0.0,
    @SerializedName("closePrice")
    var closePrice: Double = 0.0,
    @SerializedName("closeAmount")
    var closeAmount: Double = 0.0,
    /** The SL/TP orders (order type 5) that manage this position. */
    @SerializedName("mManageOrdersList")
    var mManageOrdersList: List<Trade> = ArrayList(),
    /** The live symbol of the feed, set by whoever loads the trade; null until then. */
    @Transient
    var symbol: Symbol? = null
) {

    /** The amount still open: opened minus closed. */
    val posOpenAmount: Double
        get() = posAmount - posClosedAmount

    /** "Buy" or "Sell" by [posType]. */
    val positionType: String
        get() = if (posType == PosType.SELL.value) "Sell" else "Buy"

    /** The kind of a limit or stop order by [orderType]; "" for other types. */
    val stringFromLimitType: String
        get() = when (orderType) {
            1 -> "Buy Limit"
            2 -> "Buy Stop"
            3 -> "Sell Limit"
            4 -> "Sell Stop"
            else -> ""
        }

    /** Side of an auto-trading order: it sells to close [openPositionId], else it buys. */
    val positionForRobo: String
        get() = if (openPositionId > 0) "Sell" else "Buy"

    /** Stop-loss prices of the managed orders, "---" when none is set. */
    val strSL: String
        get() = joinPrices(mManageOrdersList.map { it.sl })

    /** Take-profit prices of the managed orders, "---" when none is set. */
    val strTP: String
        get() = joinPrices(mManageOrdersList.map { it.tp })

    private fun joinPrices(prices: List<Double>): String {
        val set = prices.filter { it > 0.0 }
        if (set.isEmpty()) return "---"
        return set.joinToString(", ") { script.formatPrice(it) }
    }

    /**
     * Takes the current price from the live quote ([symbol], else [script]): a position closes at
     * the bid (buy) or the ask (sell); orders 1/2 and a linked type 6 use the ask, 3/4 and an
     * unlinked type 6 the bid; type 5 keeps its price. With [updateProfit], a position also gets
     * [pl] and [values], reckoned as the profit calculator does.
     */
    fun calculateCurrentPrice(updateProfit: Boolean) {
        val quote = symbol ?: script
        if (ticketID > 0) {
            currentPrice = if (posType == PosType.SELL.value) quote.askWithSpread else quote.bidWithSpread
        } else {
            when (orderType) {
                1, 2 -> currentPrice = quote.askWithSpread
                3, 4 -> currentPrice = quote.bidWithSpread
                6 -> currentPrice = if (openPositionId > 0) quote.askWithSpread else quote.bidWithSpread
            }
        }
        if (!updateProfit || ticketID <= 0) return

        // The rate turns the quote currency into the account's: 1 for reference id 1, else the
        // reference symbol's ask (sell) or bid (buy), inverted unless refDirectCalculation.
        var rate = if (quote.referenceCurrencyId == 1) 1.0 else {
            val ref = quote.refSymbol
            if (ref == null) 0.0 else if (posType == PosType.SELL.value) ref.askWithSpread else ref.bidWithSpread
        }
        if (!quote.refDirectCalculation && rate != 0.0) rate = 1 / rate

        var open = posPrice
        var close = currentPrice
        if (!quote.directCalculation && open != 0.0 && close != 0.0) {
            open = 1 / open
            close = 1 / close
        }
        val profit = (close - open) * rate * posOpenAmount * quote.contractSize
        pl = if (posType == PosType.SELL.value) -profit else profit
        values = posOpenAmount * quote.contractSize * (if (quote.directCalculation) currentPrice else 1.0) * rate
    }

    /** Rewrites [orderDate] from the server's form to "yyyy-MM-dd HH:mm:ss". */
    fun setOrderDateTime() {
        orderDate = displayDateTime(orderDate)
    }

    /** Rewrites [posDate] from the server's form to "yyyy-MM-dd HH:mm:ss". */
    fun setPosDateTime() {
        posDate = displayDateTime(posDate)
    }

    /** Makes a pending position from the server's pending-orders list fit the trade lists. */
    fun mapPendingOrderToTrade() {
        if (symbol == null) symbol = script
        setPosDateTime()
    }

    private fun displayDateTime(text: String): String {
        if (text.isEmpty()) return text
        val patterns = arrayOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"
        )
        for (pattern in patterns) {
            val parser = SimpleDateFormat(pattern, Locale.ENGLISH)
            parser.isLenient = false
            try {
                val date = parser.parse(text) ?: continue
                return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date)
            } catch (e: ParseException) {
                // Try the next form.
            }
        }
        return text
    }
}

/** The spelling the deals screen uses for [Trade.script]. */
fun Trade.getScript(): Symbol = script
