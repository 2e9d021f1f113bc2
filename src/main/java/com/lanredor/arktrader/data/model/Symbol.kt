package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.ChangeStatus

import java.util.Locale

import unnamed.AppContext
import unnamed.LabelStatus

/**
 * A tradable symbol with its terms and its live quote. The terms come from the server; the quote
 * fields (bid, ask, high, low, open, close, lastPrice, time, serverTime) are filled by the price
 * feed. A data class, so lists can hand out copies and compare them.
 */
data class Symbol(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("description")
    var description: String = "",
    @SerializedName("currencyTypeId")
    var currencyTypeId: Int = 0,
    @SerializedName("parentId")
    var parentId: Int = 0,
    @SerializedName("decimalDigits")
    var decimalDigits: Int = 0,
    @SerializedName("contractSize")
    var contractSize: Double = 0.0,
    @SerializedName("amountUnitId")
    var amountUnitId: Int = 0,
    @SerializedName("referenceCurrencyId")
    var referenceCurrencyId: Int = 0,
    @SerializedName("directCalculation")
    var directCalculation: Boolean = false,
    @SerializedName("refDirectCalculation")
    var refDirectCalculation: Boolean = false,
    @SerializedName("buyOnly")
    var buyOnly: Boolean = false,
    @SerializedName("sellOnly")
    var sellOnly: Boolean = false,
    @SerializedName("closed")
    var closed: Boolean = false,
    @SerializedName("rowColor")
    var rowColor: String = "",
    /** Read-only, so callers can smart-cast it after a null check. */
    @SerializedName("currencyPolicy")
    val currencyPolicy: CurrencyPolicy? = null,
    @SerializedName("autoCancelEntryOrders")
    var autoCancelEntryOrders: Boolean = false,
    @SerializedName("autoCancelSltpOrders")
    var autoCancelSltpOrders: Boolean = false,
    @SerializedName("closeCancelAllOnExpiry")
    var closeCancelAllOnExpiry: Boolean = false,
    @SerializedName("openDay")
    var openDay: Int = 0,
    @SerializedName("openTime")
    var openTime: String = "",
    @SerializedName("closeDay")
    var closeDay: Int = 0,
    @SerializedName("closeTime")
    var closeTime: String = "",
    @SerializedName("dailyCloseTimeFrom1")
    var dailyCloseTimeFrom1: String = "",
    @SerializedName("dailyCloseTimeTo1")
    var dailyCloseTimeTo1: String = "",
    @SerializedName("dailyCloseTimeFrom2")
    var dailyCloseTimeFrom2: String = "",
    @SerializedName("dailyCloseTimeTo2")
    var dailyCloseTimeTo2: String = "",
    @SerializedName("dailyCloseTimeFrom3")
    var dailyCloseTimeFrom3: String = "",
    @SerializedName("dailyCloseTimeTo3")
    var dailyCloseTimeTo3: String = "",
    @SerializedName("expiryDate")
    var expiryDate: String = "",
    @SerializedName("bid")
    var bid: Double = 0.0,
    @SerializedName("ask")
    var ask: Double = 0.0,
    @SerializedName("high")
    var high: Double = 0.0,
    @SerializedName("low")
    var low: Double = 0.0,
    @SerializedName("open")
    var open: Double = 0.0,
    @SerializedName("close")
    var close: Double = 0.0,
    @SerializedName("lastPrice")
    var lastPrice: Double = 0.0,
    /** The bid and ask last shown, with spread. */
    @SerializedName("bidShown")
    var bidShown: Double = 0.0,
    @SerializedName("askShown")
    var askShown: Double = 0.0,
    /** Time of the last tick in the user's time, as shown. */
    @SerializedName("time")
    var time: String = "",
    /** Time of the last tick as the server sent it. */
    @SerializedName("serverTime")
    var serverTime: String = "",
    @SerializedName("bidChangeStatus")
    var bidChangeStatus: ChangeStatus = ChangeStatus.NO_CHANGE,
    @SerializedName("askChangeStatus")
    var askChangeStatus: ChangeStatus = ChangeStatus.NO_CHANGE,
    @SerializedName("isChecked")
    var isChecked: Boolean = false,
    /** How the user holds this symbol, shown as an icon on the quote row. */
    @SerializedName("holdingLabel")
    var holdingLabel: LabelStatus = LabelStatus.HIDDEN
) {

    /**
     * The symbol that converts this one's quote currency ([referenceCurrencyId]), set by whoever
     * loads the symbols. Kept out of the constructor, so copies, equality and hashing never
     * follow it (two symbols may refer to each other).
     */
    @Transient
    var refSymbol: Symbol? = null

    @Transient
    private var previousBid: Double = 0.0

    @Transient
    private var previousAsk: Double = 0.0

    /** Half the fixed spread of the policy in price units; 0 without a fixed spread. */
    private val halfSpread: Double
        get() {
            val policy = currencyPolicy ?: return 0.0
            if (policy.spreadTypeId != 1) return 0.0
            return policy.spread * Math.pow(10.0, -decimalDigits.toDouble()) / 2
        }

    /** The bid with the policy's fixed spread applied: half of it below the bid. */
    val bidWithSpread: Double
        get() = bid - halfSpread

    /** The ask with the policy's fixed spread applied: half of it above the ask. */
    val askWithSpread: Double
        get() = ask + halfSpread

    /** Change of the bid against the previous close; 0 without a close. */
    val netChg: Double
        get() = if (close == 0.0) 0.0 else bidWithSpread - close

    /** [netChg] as a percentage of the previous close. */
    val percentChg: Double
        get() = if (close == 0.0) 0.0 else netChg / close * 100

    /**
     * Sets [bidChangeStatus] and [askChangeStatus] from the move since the last call, then keeps
     * the current bid and ask for the next one. The first call, and an unchanged price, give
     * NO_CHANGE.
     */
    fun refreshBidAskValues() {
        bidChangeStatus = changeOf(bid, previousBid)
        askChangeStatus = changeOf(ask, previousAsk)
        previousBid = bid
        previousAsk = ask
    }

    private fun changeOf(now: Double, before: Double): ChangeStatus {
        return when {
            before == 0.0 || now == before -> ChangeStatus.NO_CHANGE
            now > before -> ChangeStatus.UP
            else -> ChangeStatus.DOWN
        }
    }

    /** The price with this symbol's decimal digits, e.g. "1.23450" for 5 digits. */
    fun formatPrice(price: Double): String {
        return String.format(Locale.US, "%.${decimalDigits}f", price)
    }

    /** Text colour for a quote that moved as [status]: green up, red down, the plain text colour otherwise. */
    fun getTextColor(status: ChangeStatus): Int {
        val color = when (status) {
            ChangeStatus.UP -> R.color.ArkGreen
            ChangeStatus.DOWN -> R.color.ArkRed
            ChangeStatus.NO_CHANGE -> R.color.primaryTextColor
        }
        return AppContext.context().getColor(color)
    }

    /** Background colour of a quote button that moved as [status]: green up, red down, grey otherwise. */
    fun getButtonColor(status: ChangeStatus): Int {
        val color = when (status) {
            ChangeStatus.UP -> R.color.ArkGreen
            ChangeStatus.DOWN -> R.color.ArkRed
            ChangeStatus.NO_CHANGE -> R.color.darker_gray
        }
        return AppContext.context().getColor(color)
    }

    /**
     * The hex digits of a row colour such as "#1E88E5" or "FF1E88E5", without the '#'; null when
     * the text is not 6 or 8 hex digits.
     */
    fun getCurrencyColor(color: String): String? {
        val hex = color.trim().removePrefix("#")
        if (hex.length != 6 && hex.length != 8) return null
        return if (hex.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) hex else null
    }

    /** The icon of a holding label; 0 for HIDDEN, which shows none. */
    fun getLabelImage(label: LabelStatus): Int {
        return when (label) {
            LabelStatus.HIDDEN -> 0
            LabelStatus.CLOSELY_HELD -> R.drawable.label_closely_held
            LabelStatus.RESTRICTED -> R.drawable.label_restricted
            LabelStatus.HELD -> R.drawable.label_held
        }
    }
}
