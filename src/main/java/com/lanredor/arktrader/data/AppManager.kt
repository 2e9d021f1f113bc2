/*
 * Keeps the trading session's state in one AppManager object, the companion's instance. That state
 * covers login settings, user and account flags, and net deals built from the open positions; the
 * companion adds error, install and formatting helpers. applyLoginResponse copies a login answer
 * into the fields. After a price update, refresh reprices the orders and positions that
 * TradeRegistry holds, writes their totals to AccountSummary and rebuilds the per-symbol net deals
 * that the deal views show. The money formatters convert USD values through currentSymbol's price,
 * so their results depend on which symbol it holds. Server errors pass through parseErrorMessage
 * before they are shown, and a session-expired message sends the user back to LoginActivity.
 */
package com.lanredor.arktrader.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.response.LoginResponse
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.utils.ApkDownloadWorker
import com.lanredor.arktrader.view.LoginActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import unnamed.AccountSummary
import unnamed.AlertActionHolder
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.DialogClickListener
import unnamed.CallbackHolder2
import unnamed.ResultListener
import unnamed.TradeRegistry

/**
 * Holds mutable session fields and deal collections. initNetDeals rebuilds buyDeals, sellDeals and
 * both net maps from TradeRegistry on every run, and regroupDeals then indexes them by symbol.
 */
class AppManager {

    // region ── External dependencies ──────────────────────────────────────────

        val downloadReceiver = DownloadCompleteReceiver(this)

    /** The app update's download (DownloadManager id), which [downloadReceiver] waits for. */
    var downloadId = -1L

    // endregion

    // region ── Session & connectivity ─────────────────────────────────────────

    var connected    = false
    var pending      = false
    var loading      = false
    var initialized  = false
    /**
     * Within this class, only markDirty sets this flag, and nothing here clears it.
     */
    var dirty        = false

    var token    = ""
    var userId   = ""
        set(value) {
            // The field is assigned before the lookup below, so getCurrentUser searches for the
            // new id; if UserRepository has no such user, a default User() supplies isPhysical.
            field = value
            AppContext.prefs().push("isPhysical", getCurrentUser().isPhysical)
            // Runs on every assignment, including one that repeats the current id.
            RedisConnectionManager.reconnect()
        }
    /**
     * Filled from the login response by applyLoginResponse.
     */
    var redisKey = ""

    /** Whether the account accepted the terms (pref `DISCLAIMER_ACCEPTED`, which the terms screen writes). */
    var termsAccepted: Boolean
        get() = AppContext.prefs().pull("DISCLAIMER_ACCEPTED", true)
        set(value) = AppContext.prefs().push("DISCLAIMER_ACCEPTED", value)
    /**
     * This flag, multiSession and twoFactorEnabled are all copied from the login response.
     */
    var forceChangePassword = false
    var multiSession        = false
    var twoFactorEnabled    = false

    var needsUpdate          = false
    var enableCashDelivery   = false
    var enableDepositRequest = false
    var canTransferMoney     = false
    var canTransferPosition  = false
    /**
     * Copied from the login response; nothing in this class reads it.
     */
    var creditLoanPercentage = 0
    var lastError            = ""
    var pendingRequests      = 0

    /**
     * Reading this before registerDeviceToken has run throws UninitializedPropertyAccessException.
     * Each later registration replaces the stored call.
     */
    lateinit var mSendTokenCall: Call<com.lanredor.arktrader.data.model.response.BaseResponse>

    // endregion

    // region ── User & account ─────────────────────────────────────────────────

    var userTypeId    = 1
    /**
     * Default decimal count for formatAmount (when its scale is null), formatScaledAmount,
     * formatVolume and the companion's formatPrice; the login response overwrites it.
     */
    var amountScale   = 2
    /**
     * Offsets in hours, possibly fractional, both set at login. formatSystemDateTime shifts times
     * by their difference.
     */
    var gmtOffset     = 0.0
    var serverGmtOffset = 0.0
    /**
     * Set at login. convertToUserCurrency compares against the current User's userCurrencyId
     * instead of this field.
     */
    var userCurrencyId  = "1"
    /**
     * convertToUserCurrency reads this symbol's id, bid and refDirectCalculation, so every money
     * formatter depends on which symbol is stored here.
     */
    var currentSymbol: Symbol = Symbol()
    var accountId: String? = null
    /**
     * isLive is its negation.
     */
    var isDemo   = false
    var canTrade = true

    /** The selected server's name (pref `selectedServerName`): the key of its settings (AppPreferences.load). */
    var serverName: String
        get() = AppContext.prefs().pull("selectedServerName", "")
        set(value) = AppContext.prefs().push("selectedServerName", value)

    /** The title of the app's message dialogs. */
    val appTitle: String
        get() = AppContext.context().getString(R.string.productName)

    // Set by the trade screen, cleared on every price update.
    var tradePageHiddenTriggeredties = false
    var tradePageTradeExecuted = false
    var tradePageOrderConformationUserAction = false

    // endregion

    // region ── Deals ───────────────────────────────────────────────────────────

    val netBuyDeals  = HashMap<Int, NetDeal>()
    val netSellDeals = HashMap<Int, NetDeal>()
    val buyDeals     = ArrayList<NetDeal>()
    val sellDeals    = ArrayList<NetDeal>()
    /**
     * regroupDeals assigns a new map each time and never changes the old one in place.
     */
    var groupedDeals: Map<Int, List<NetDeal>> = emptyMap()

    // endregion

    // region ── Actions / public API ───────────────────────────────────────────

    // Aggregates the open positions per symbol into buy and sell net deals.
    fun initNetDeals() {
        // Copies of the previous deals, so a symbol that still has positions gets the same NetDeal
        // object back after clearData instead of a new one.
        val existingSells = ArrayList<NetDeal>().also { it.addAll(sellDeals) }
        val existingBuys  = ArrayList<NetDeal>().also { it.addAll(buyDeals) }
        // These lists are cleared outside the try, so an exception below leaves them empty until
        // the next run that succeeds.
        sellDeals.clear()
        buyDeals.clear()
        try {
        // Positions are split by the raw posType values 1 and 2, then by symbol id within each
        // side.
        val byType = TradeRegistry.allTrades().groupBy { it.posType }
        val byScriptBuy  = byType[1]?.groupBy { it.script.id }
        val byScriptSell = byType[2]?.groupBy { it.script.id }
        netBuyDeals.clear()
        netSellDeals.clear()
        byScriptBuy?.let { map ->
            for ((_, value) in map) {
                // Each group's first position supplies the symbol id, and the matching previous
                // deal is reused if there is one.
                val netDeal = existingBuys.find { it.symbolId == value[0].script.id } ?: NetDeal()
                netDeal.clearData()
                val symbol = SymbolRepository.findById(value[0].script.id)
                // A group whose symbol is missing from SymbolRepository gets no net deal at all.
                if (symbol != null) {
                    netDeal.symbolName = symbol.name
                    netDeal.symbolId = symbol.id
                    netDeal.setType(PosType.BUY, true)
                    // The deal's current price is taken from the first position in the group only.
                    netDeal.currentPrice = BigDecimal(value[0].currentPrice)
                    netDeal.symbolPipLocation = symbol.decimalDigits
                    netDeal.sourcePositions.addAll(value)
                    netDeal.netRequiredMargin = 0.0
                    netBuyDeals[value[0].script.id] = netDeal
                    // The amount grows by each position's open remainder; a position opened at 10
                    // with 4 closed adds 6. profitLoss sums the positions' pl.
                    value.forEach { trade ->
                        netDeal.setAmount(netDeal.amount.add(BigDecimal(trade.posAmount - trade.posClosedAmount)), true)
                        netDeal.profitLoss += BigDecimal(trade.pl)
                    }
                }
            }
        }
        // Mirrors the buy loop, using PosType.SELL and netSellDeals.
        byScriptSell?.let { map ->
            for ((_, value) in map) {
                val netDeal = existingSells.find { it.symbolId == value[0].script.id } ?: NetDeal()
                netDeal.clearData()
                val symbol = SymbolRepository.findById(value[0].script.id)
                if (symbol != null) {
                    netDeal.symbolName = symbol.name
                    netDeal.symbolId = symbol.id
                    netDeal.setType(PosType.SELL, true)
                    netDeal.currentPrice = BigDecimal(value[0].currentPrice)
                    netDeal.symbolPipLocation = symbol.decimalDigits
                    netDeal.sourcePositions.addAll(value)
                    netDeal.netRequiredMargin = 0.0
                    netSellDeals[value[0].script.id] = netDeal
                    value.forEach { trade ->
                        netDeal.setAmount(netDeal.amount.add(BigDecimal(trade.posAmount - trade.posClosedAmount)), true)
                        netDeal.profitLoss += BigDecimal(trade.pl)
                    }
                }
            }
        }
        // Second pass: computes amount-weighted averages from the positions that the first pass
        // collected.
        for (netDeal in netBuyDeals.values) {
            val amount = BigDecimal.ZERO + netDeal.sourcePositions.filter { it.posType == PosType.BUY.value }
                .map { it.posAmount - it.posClosedAmount }
                .sumOf { it.toBigDecimal() }
            // Sum of price times open amount. For 2 open at 1.10 and 3 open at 1.20 this gives
            // 5.8, and 5.8 / 5 makes an average open price of 1.16.
            val price = BigDecimal.ZERO + netDeal.sourcePositions.filter { it.posType == PosType.BUY.value }
                .map { it.posPrice.toBigDecimal() * (it.posAmount - it.posClosedAmount).toBigDecimal() }
                .sumOf { it }
            val refPrice = BigDecimal.ZERO + netDeal.sourcePositions.filter { it.posType == PosType.BUY.value }
                .map { it.refCurrencyPrice.toBigDecimal() * (it.posAmount - it.posClosedAmount).toBigDecimal() }
                .sumOf { it }
            // The commissions are summed here and stored negated below.
            val commission = BigDecimal.ZERO + netDeal.sourcePositions.filter { it.posType == PosType.BUY.value }
                .map { it.commission }
                .sumOf { it.toBigDecimal() }
            // A plain sum, not weighted by amount; it is divided by the number of source positions
            // below.
            val userCurrencyAvgBidValue = BigDecimal.ZERO + netDeal.sourcePositions.filter { it.posType == PosType.BUY.value }
                .map { it.userCurrencyBidPrice }
                .sumOf { it.toBigDecimal() }
            // A zero open amount yields an average of zero instead of a division error. Other
            // results keep 10 decimals, rounded HALF_UP.
            val avgOpenPriceBuy: BigDecimal = if (amount.compareTo(BigDecimal.ZERO) == 0) BigDecimal.ZERO else price.divide(amount, 10, RoundingMode.HALF_UP)
            netDeal.setAverageOpenPrice(avgOpenPriceBuy, true)
            val avgRefPriceForBuy: BigDecimal = if (amount.compareTo(BigDecimal.ZERO) == 0) BigDecimal.ZERO else refPrice.divide(amount, 10, RoundingMode.HALF_UP)
            netDeal.setAverageRefPrice(avgRefPriceForBuy, true)
            netDeal.commission = commission * (-1).toBigDecimal()
            // A buy deal smaller than the opposite sell deal keeps its hedged amount unchanged.
            if (netSellDeals.containsKey(netDeal.symbolId)) {
                // Buy 8 against sell 5 gives 3, and equal amounts give 0.
                if (netDeal.amount >= netSellDeals[netDeal.symbolId]!!.amount)
                    netDeal.netHedged = netDeal.amount - netSellDeals[netDeal.symbolId]!!.amount
            } else
                netDeal.netHedged = netDeal.amount
            netDeal.userCurrencyAvgBid =
                if (userCurrencyAvgBidValue.compareTo(BigDecimal.ZERO) == 0) BigDecimal.ZERO
                else {
                    // A simple mean, kept to 4 decimals: bids of 3.0 and 3.5 give 3.25.
                    userCurrencyAvgBidValue.divide(
                        netDeal.sourcePositions.size.toBigDecimal(),
                        4,
                        RoundingMode.HALF_UP
                    )
                }
            buyDeals.add(netDeal)
        }
        for (netDeal in netSellDeals.values) {
            val amount = BigDecimal.ZERO + netDeal.sourcePositions.filter { it.posType == PosType.SELL.value }
                .map { it.posAmount - it.posClosedAmount }
                .sumOf { it.toBigDecimal() }
            val price = BigDecimal.ZERO + netDeal.sourcePositions.filter { it.posType == PosType.SELL.value }
                .map { it.posPrice.toBigDecimal() * (it.posAmount - it.posClosedAmount).toBigDecimal() }
                .sumOf { it }
            val refPrice = BigDecimal.ZERO + netDeal.sourcePositions.filter { it.posType == PosType.SELL.value }
                .map { it.refCurrencyPrice.toBigDecimal() * (it.posAmount - it.posClosedAmount).toBigDecimal() }
                .sumOf { it }
            val commission = BigDecimal.ZERO + netDeal.sourcePositions.filter { it.posType == PosType.SELL.value }
                .map { it.commission }
                .sumOf { it.toBigDecimal() }
            val userCurrencyAvgBidValue = BigDecimal.ZERO + netDeal.sourcePositions.filter { it.posType == PosType.SELL.value }
                .map { it.userCurrencyBidPrice }
                .sumOf { it.toBigDecimal() }
            val avgOpenPriceSell: BigDecimal = if (amount.compareTo(BigDecimal.ZERO) == 0) BigDecimal.ZERO else price.divide(amount, 10, RoundingMode.HALF_UP)
            netDeal.setAverageOpenPrice(avgOpenPriceSell, true)
            val avgRefPriceForSell = if (amount.compareTo(BigDecimal.ZERO) == 0) BigDecimal.ZERO
                else refPrice.divide(amount, 10, RoundingMode.HALF_UP)
            netDeal.setAverageRefPrice(avgRefPriceForSell, true)
            netDeal.commission = commission * (-1).toBigDecimal()
            // A sell deal not larger than the opposite buy deal keeps its hedged amount unchanged.
            if (netBuyDeals.containsKey(netDeal.symbolId)) {
                // The comparison is strict. Sell 8 against buy 5 gives -3, while equal amounts
                // leave netHedged as it was, unlike the buy side, which gives 0.
                if (netDeal.amount > netBuyDeals[netDeal.symbolId]!!.amount)
                    netDeal.netHedged = (netDeal.amount - netBuyDeals[netDeal.symbolId]!!.amount).negate()
            } else
                netDeal.netHedged = netDeal.amount * (-1).toBigDecimal()
            netDeal.userCurrencyAvgBid =
                if (userCurrencyAvgBidValue.compareTo(BigDecimal.ZERO) == 0) BigDecimal.ZERO
                else {
                    userCurrencyAvgBidValue.divide(
                        netDeal.sourcePositions.size.toBigDecimal(),
                        4,
                        RoundingMode.HALF_UP
                    )
                }
            sellDeals.add(netDeal)
        }
        // Runs after both lists are filled, so groupedDeals matches them.
        regroupDeals()
        // While the deal view is visible, the deal and position views refresh here on the calling
        // thread.
        if (AppContext.isDealViewVisible()) {
            AppContext.refreshDealView()
            AppContext.refreshPositionView()
        }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        } finally {
            // Runs even after an exception and posts to the main dispatcher. When the view is
            // visible, the deal view therefore refreshes twice.
            CoroutineScope(Dispatchers.Main).launch { AppContext.refreshDealView() }
        }
    }

    // Rebuilds the per-symbol index over the buy and sell net deals.
    fun regroupDeals() {
        // groupBy keeps insertion order, so each symbol's list holds its buy deal before its sell
        // deal. The maps are keyed by symbol, so there is at most one of each.
        val allDeals = ArrayList<NetDeal>()
        allDeals.addAll(buyDeals.toList())
        allDeals.addAll(sellDeals.toList())
        groupedDeals = emptyMap()
        groupedDeals = allDeals.groupBy { it.symbolId }
    }

    /**
     * Looks the user up by userId; the last match wins if ids repeat. No match, or an empty
     * repository, yields a fresh User().
     */
    fun getCurrentUser(): User {
        val allUsers = UserRepository.users
        if (allUsers.isNotEmpty()) {
            val user = allUsers.findLast { it.id == userId }
            return user ?: User()
        }
        return User()
    }

    fun markDirty() { dirty = true }

    /** After a price update: orders and positions take the new prices, then the account totals and net deals follow. */
    fun refresh() {
        // Passing false leaves dates unformatted. updateTotals recalculates each position's price
        // before initNetDeals reads pl and currentPrice.
        refreshBuyOrders(false)
        refreshSellOrders(false)
        updateTotals(false)
        initNetDeals()
    }

    /**
     * Locale.US keeps a dot as the decimal separator: 1234.5 with scale 2 gives "1234.50".
     */
    fun formatAmount(amount: Double, scale: Int?): String {
        val scaleOf = scale ?: amountScale
        return "%.${scaleOf}f".format(Locale.US,amount)
    }

    /**
     * Formatter rounds a BigDecimal HALF_UP, so 2.345 at scale 2 gives "2.35".
     */
    fun formatScaledAmount(amount: BigDecimal): String {
        return "%.${amountScale}f".format(Locale.US, amount)
    }

    /**
     * gmtType 1 adds gmtOffset minus serverGmtOffset, 2 adds the reverse, and any other value adds
     * nothing. dateTimeType 0 or any unknown value formats date and time, 1 formats the date only,
     * and 2 formats the time only. The pattern is applied in the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatSystemDateTime(
        dateTime: Date,
        gmtType: Int,
        dateTimeType: Int,
        hideMilliSecs: Boolean
    ): String {
        val calendar = Calendar.getInstance()
        calendar.time = dateTime
        val hourAdd = when (gmtType) {
            1 -> gmtOffset - serverGmtOffset
            2 -> serverGmtOffset - gmtOffset
            else -> 0.0
        }
        // The fractional hour becomes minutes and keeps its sign. User 5.5 against server 3 gives
        // 2.5, which adds 2 hours and 30 minutes; -2.5 subtracts 2 hours and 30 minutes.
        val fraction    = hourAdd % 1.0f
        calendar.add(Calendar.HOUR_OF_DAY, hourAdd.toInt())
        calendar.add(Calendar.MINUTE, (fraction * 60f).toInt())
        // Milliseconds are left out when hidden.
        val millis = if (hideMilliSecs) "" else ".SSS"
        val formatter = when (dateTimeType) {
            0 -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss$millis")
            1 -> SimpleDateFormat("yyyy-MM-dd")
            2 -> SimpleDateFormat("HH:mm:ss$millis")
            else -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss$millis")
        }
        return formatter.format(calendar.time)
    }

    /**
     * Symbol ids 0 and 1 pass the value through unconverted. A rate of -1.0 means "use
     * currentSymbol.bid". The bid is also used, whatever rate is passed, when the current user's
     * currency id equals the symbol id (compared ignoring case).
     */
    fun convertToUserCurrency(valueUSD: Double, currencyRate: Double): Double {
        if (currentSymbol.id == 0 || currentSymbol.id == 1) return valueUSD
        val rate: Double = when {
            currencyRate == -1.0                                -> currentSymbol.bid
            getCurrentUser().userCurrencyId.equals(currentSymbol.id.toString(), true) -> currentSymbol.bid
            else                                                -> currencyRate
        }
        // A zero rate returns the USD value unchanged instead of multiplying to zero or dividing
        // to infinity.
        if (rate == 0.0) return valueUSD
        // 100 USD at rate 30 gives 3000 when refDirectCalculation is set, and about 3.33
        // otherwise.
        return if (currentSymbol.refDirectCalculation) valueUSD * rate else valueUSD / rate
    }

    /**
     * Here -1.0 means "no conversion at all", unlike convertToUserCurrency, where it means "use
     * the bid". The result is two decimals, followed by the user's currency sign in parentheses
     * when there is one.
     */
    fun formatCurrencyValue(amountUSD: Double, refCurrencyPrice: Double): String {
        val user = getCurrentUser()
        val dailyProfitLoss = "%.2f".format(
            Locale.US,
            if (refCurrencyPrice == -1.0) amountUSD else convertToUserCurrency(
                amountUSD,
                refCurrencyPrice
            )
        )
        return if (user.currencySign.isNotEmpty()) "%s(%s)".format(dailyProfitLoss, user.currencySign) else dailyProfitLoss
    }

    /**
     * Both branches pass the rate through unchanged, so -1.0 converts at the current bid. CEILING
     * rounds toward positive infinity: 1.231 gives "1.24" and -1.239 gives "-1.23". Thousands are
     * grouped, so 12345.6 gives "12,345.60".
     */
    fun formatMoney(dailyProfitLoss: BigDecimal, refCurrencyPrice: Double): String {
        val tlAmount =
            if (refCurrencyPrice == -1.0) BigDecimal.valueOf(convertToUserCurrency(dailyProfitLoss.toDouble(), -1.0))
            else BigDecimal.valueOf(convertToUserCurrency(dailyProfitLoss.toDouble(), refCurrencyPrice))
        return "%,.2f".format(Locale.US, tlAmount.setScale(2, RoundingMode.CEILING))
    }

    /**
     * Always converts at the current bid. The result is padded to 12 characters with grouping. A
     * value that rounds to "-0.00" comes back as an unpadded "0.00".
     */
    fun formatProfitLoss(profitLossUSD: Double): String {
        val formatted = String.format(Locale.US, "%,12.2f", BigDecimal(convertToUserCurrency(profitLossUSD, -1.0)))
        return if (formatted.trim().equals("-0.00", true)) "0.00" else formatted
    }

    /**
     * A null total counts as 0.0, and -1.0 skips conversion, as in formatCurrencyValue. The space
     * flag puts a leading blank before positive numbers: 1234.5 gives " 1,234.50" and -3 gives
     * "-3.00".
     */
    fun formatWithCurrency(orderTotalUSD: BigDecimal?, refCurrencyPrice: Double): String {
        var dailyProfitLoss = orderTotalUSD?.toDouble() ?: 0.0
        if (refCurrencyPrice != -1.0) {
            dailyProfitLoss = convertToUserCurrency(dailyProfitLoss, refCurrencyPrice)
        }
        val user = getCurrentUser()
        return if (user.currencySign.isNotEmpty()) "%s(%s)".format(String.format(Locale.US, "%, 5.2f", dailyProfitLoss), user.currencySign) else String.format(Locale.US, "%, 5.2f", dailyProfitLoss)
    }

    /**
     * Both branches are equivalent, so -1.0 converts at the current bid. The result has two
     * decimals and no grouping.
     */
    fun formatRate(dailyRatePrice: Double, currencyRate: Double): String {
        return "%.2f".format(Locale.US, if(currencyRate == -1.0)convertToUserCurrency(dailyRatePrice, -1.0) else convertToUserCurrency(dailyRatePrice, currencyRate))
    }

    /**
     * The call is stored in mSendTokenCall and sent asynchronously, with the platform name
     * "android" beside the token.
     */
    fun registerDeviceToken(token: String) {
        mSendTokenCall = ApiClient.service.sendDeviceToken(DataModel.SendDeviceTokenRequestModel(token, "android"))

        @Suppress("UNCHECKED_CAST")
        mSendTokenCall.enqueue(CallbackHolder2(this, 6) as retrofit2.Callback<com.lanredor.arktrader.data.model.response.BaseResponse>)
    }

    /**
     * Persists TOKEN and username; findCurrentUser later matches users against that stored
     * username. Setting termsAccepted writes its preference, and userId is not assigned here, so
     * its reconnecting setter does not run.
     */
    fun applyLoginResponse(response: LoginResponse) {
        ApiClient.token = response.data.token
        AppContext.prefs()
            .push("TOKEN", response.data.token)
        AppContext.prefs()
            .push("username", response.data.userName)
        userTypeId = response.data.userTypeId.toInt()
        gmtOffset = response.data.gmtOffset.toDouble()
        multiSession = response.data.isMultiSession
        serverGmtOffset = response.data.serverGmtOffset.toDouble()
        amountScale = response.data.amountScaleValue
        termsAccepted = response.data.termsAccepted
        canTransferMoney = response.data.canTransferMoney
        canTransferPosition = response.data.canTransferPosition
        creditLoanPercentage = response.data.creditLoanPercentage
        enableCashDelivery = response.data.enableCashDelivery
        redisKey = response.data.redisKey
        forceChangePassword = response.data.forceChangePW
        userCurrencyId = response.data.userCurrencyId
        twoFactorEnabled = response.data.twoFactorAuthenticationEnabled
        enableDepositRequest = response.data.enableDepositRequest
        response.data.bankDetails
    }

    /**
     * With no callback, the parsed text is toasted, and showErrorOn is then posted to the main
     * looper. It parses the raw message again, so a second toast shows the same text, and the
     * session-expiry check runs there. With a callback, the only effect is onFailure with the
     * parsed text.
     */
    fun handleError(throwable: Throwable, callback: ResultListener?) {
        val errorMsg = parseErrorMessage(throwable.message)
        if (callback == null) {
            Toast.makeText(AppContext.context(), errorMsg, Toast.LENGTH_SHORT).show()
            Handler(Looper.getMainLooper()).post {
                showErrorOn(this, throwable.message)
            }
        }
        callback?.onFailure(Throwable(errorMsg))
    }


    /** A one-click sell from a physical account is under way (set by the quotes screen). */
    var physicalSell = false

    companion object {
        /**
         * Created once, when the companion initialises.
         */
        val instance                 = AppManager()
        val cacheConfig = AlertActionHolder(7)

        // ── Session / auth helpers ─────────

        fun showError(message: String?, callback: ResultListener?) {
            // The toast and the callback follow even when the session-expired branch has already
            // navigated to LoginActivity. The callback gets the parsed text, not the raw one.
            val parsedMessage = parseErrorMessage(message)

            // Session expiry is detected by text after parsing. Navigation happens only when an
            // activity is in front.
            if (parsedMessage.contains("session has been expired", ignoreCase = true)) {
                // Without a foreground activity, the connections stay up and the expiry flag stays
                // unset; only the toast and the callback happen.
                val activity = AppContext.currentActivity()
                if (activity != null) {
                    RedisConnectionManager.disconnectAll()
                    UserRepository.sessionExpired = true
                    activity.navigateTo(
                        LoginActivity::class.java,
                        true
                    )
                }
            }

            Toast.makeText(AppContext.context(), parsedMessage, Toast.LENGTH_SHORT).show()
            callback?.onFailure(Throwable(parsedMessage))
        }

        /**
         * appState is ignored, and the message is handled exactly like showError with no callback.
         */
        fun showErrorOn(appState: AppManager, message: String?) { showError(message, null) }

        /**
         * A null message becomes the unknown-error string. The rules below then run in order on
         * the current text, so a later rule can replace an earlier result.
         */
        fun parseErrorMessage(message: String?): String {
            val defaultMessage = AppContext.context().getString(R.string.error_unknown)
            var errorMessage = message ?: defaultMessage


            // A body such as {"message":"Invalid lot"} yields "Invalid lot". Text that is not a
            // JSON object, or has no message field, throws inside the try and falls back to the
            // default text.
            if (message != null && errorMessage.contains("message"))
                try {
                    errorMessage = JsonParser().parse(errorMessage).asJsonObject["message"].asString
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                    errorMessage = defaultMessage
                }

            if (errorMessage.contains("failed to connect to", ignoreCase = true)) {
                errorMessage = AppContext.context().getString(R.string.server_connection_lost)
            }
            // "Receiver Account" is matched case-sensitively and the other exceptions ignore case.
            // Any "id" inside a word, as in "Invalid", also keeps the original text. "Symbol not
            // found" becomes the generic text.
            if (errorMessage.contains("not found", ignoreCase = true) &&
                !errorMessage.contains("Receiver Account") &&
                !errorMessage.contains("Entry order not found.", ignoreCase = true) &&
                !errorMessage.contains("ID", ignoreCase = true))
                errorMessage = "Something went wrong."
            if (errorMessage.contains("unexpected end of stream", ignoreCase = true)) {
                errorMessage = AppContext.context().getString(R.string.connection_error)
            }
            if (errorMessage.contains("unable to resolve", ignoreCase = true)) {
                errorMessage = AppContext.context().getString(R.string.connection_error)
            }
            return errorMessage
        }

        /**
         * Falls back to "en" when no language is stored.
         */
        fun getSelectedLanguage(): String {
            return AppContext.prefs().pull("selectedLanguage", "en")
        }

        /**
         * Matches by the stored username, ignoring case, and takes the last match, or a fresh
         * User(). getCurrentUser matches by userId instead.
         */
        fun findCurrentUser(): User {
            return UserRepository.users.findLast {
                it.userName.equals(AppContext.prefs().pull("username", ""), ignoreCase = true)
            } ?: User()
        }

        fun installApk(apkUrl: String) {
            // Needs a foreground activity; if currentActivity() returns null, the !! throws.
            if (AppContext.currentActivity()!!.packageManager.canRequestPackageInstalls()) {
                // The URL reaches ApkDownloadWorker as input data under the key APK_URL.
                val inputData = workDataOf("APK_URL" to apkUrl)
                val workRequest = OneTimeWorkRequestBuilder<ApkDownloadWorker>()
                    .setInputData(inputData)
                    .build()
                WorkManager.getInstance(AppContext.currentActivity()!!)
                    .enqueue(workRequest)
            } else {
                // Without install permission, the activity opens this package's unknown-sources
                // settings page with request code 101 and does not download anything.
                val intent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:${AppContext.currentActivity()!!.packageName}")
                }
                AppContext.currentActivity()!!.startActivityForResult(intent, 101)
            }
        }

        // ── Formatting utilities ────────────

        fun formatPrice(appState: AppManager, amount: Double): String {
            // Uses appState.amountScale decimals, not a symbol's decimal digits.
            return appState.formatAmount(amount, null)
        }

        fun formatWithDigits(value: Double, symbol: Symbol): String {
            // Rounds to the symbol's decimalDigits: 1.23456 with 3 digits gives "1.235".
            return String.format(Locale.US,"%.${symbol.decimalDigits}f", value)
        }

        /**
         * Always two decimals, with at least one integer digit and no grouping: 0.5 gives "0.50".
         * DecimalFormat rounds HALF_EVEN, so 0.125 gives "0.12".
         */
        fun formatDecimal(input: Double): String {
            val format = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))

            format.maximumFractionDigits = 2
            format.minimumFractionDigits = 2
            format.minimumIntegerDigits = 1
            return format.format(input)
        }

        /**
         * Each listed form type with a non-empty message adds that message plus a newline, so a
         * non-empty result ends in "\n". Other objects are skipped, and an empty list yields "".
         */
        fun joinMessages(data: List<Any>): String {
            var message = ""

            data.forEach {
                if (it is DataModel.MarketForm && it.message.isNotEmpty()) {
                    message += it.message + "\n"
                } else if (it is DataModel.EntryOrderForm && it.message.isNotEmpty()) {
                    message += it.message + "\n"
                } else if (it is DataModel.SltpOrderForm && it.message.isNotEmpty()) {
                    message += it.message + "\n"
                } else if (it is DataModel.CloseMarketForm && it.message.isNotEmpty()) {
                    message += it.message + "\n"
                } else if (it is DataModel.CloseByHedgeForm && it.message.isNotEmpty()) {
                    message += it.message + "\n"
                } else if (it is DataModel.FrequentAlertForm && it.message.isNotEmpty()) {
                    message += it.message + "\n"
                } else if (it is DataModel.PriceAlertForm && it.message.isNotEmpty()) {
                    message += it.message + "\n"
                } else if (it is DataModel.UpdatePriceForm && it.message.isNotEmpty()) {
                    message += it.message + "\n"
                } else if (it is DataModel.CreditLoanForm && it.message.isNotEmpty()) {
                    message += it.message + "\n"
                } else if (it is DataModel.UpdateCreditLoanForm && it.message
                        .isNotEmpty()
                ) {
                    message += it.message + "\n"
                } else if (it is DataModel.CashRequestForm && it.message.isNotEmpty()) {
                    message += it.message + "\n"
                } else if (it is DataModel.UpdateCashRequestForm && it.message
                        .isNotEmpty()
                ) {
                    message += it.message + "\n"
                }
            }

            return message
        }

        /**
         * Searches open positions only, not orders, and returns null when no ticket matches.
         */
        fun findTradeByTicket(ticketId: Long): Trade? {
            return TradeRegistry.positions.firstOrNull { it.ticketID == ticketId }
        }

        /**
         * Recomputes each buy order's current price; with formatDates set, it also refreshes the
         * order's date text.
         */
        fun refreshBuyOrders(formatDates: Boolean) {
            TradeRegistry.buyOrders.forEach {
                it.calculateCurrentPrice(true)
                if (formatDates)
                    it.setOrderDateTime()
            }
        }

        /**
         * Same work as refreshBuyOrders, applied to the sell orders.
         */
        fun refreshSellOrders(formatDates: Boolean) {
            val iterator: Iterator<Trade> = TradeRegistry.sellOrders.iterator()
            while (iterator.hasNext()) {
                val trade = iterator.next()
                trade.calculateCurrentPrice(true)
                if (formatDates) {
                    trade.setOrderDateTime()
                }
            }
        }

        /**
         * Sums pl and values over all positions after repricing each one, so no positions give
         * totals of 0.0. The totals are stored before AccountSummary.recalculate runs, so the
         * recalculation sees the new values.
         */
        fun updateTotals(formatDates: Boolean) {
            val iterator: Iterator<Trade> = TradeRegistry.positions.iterator()
            var totalOpenTrades = 0.0
            var totalOpenTradeValues = 0.0
            while (iterator.hasNext()) {
                val trade = iterator.next()
                trade.calculateCurrentPrice(true)
                totalOpenTrades += trade.pl
                totalOpenTradeValues += trade.values
                if (formatDates) {
                    trade.setPosDateTime()
                }
            }
            AccountSummary.account.totalPL = totalOpenTrades
            AccountSummary.account.totalValues = totalOpenTradeValues
            AccountSummary.recalculate()
        }

        fun showAlert(context: Context, message: String) {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setMessage(message)
            alertDialog.setPositiveButton(android.R.string.ok, DialogClickListener(8))
            // The title is set on the created dialog, using the same product name as appTitle.
            alertDialog.create().also { it.setTitle(R.string.productName); it.show() }
        }

        /**
         * Compares symbol ids. A missing symbol on either side counts as a default Symbol(), so
         * two missing symbols match each other.
         */
        fun sameSymbol(netDeal: NetDeal, trade: Trade): Boolean {
            val dealSymbol = netDeal.symbol ?: Symbol()
            val tradeSymbol = trade.symbol ?: Symbol()
            return dealSymbol.id == tradeSymbol.id
        }
    }

    /** Whether the main screen shows the e-souk cart. */
    var isCartShown = false

    /** How often the app has tried to reconnect since the last login. */
    var retryCount = 0

    /** Set when the session must be renewed: the main screen logs in again when it resumes. */
    var needsLogin = false

    /** Whether the live feeds are dropped when the main screen stops. */
    var disconnectOnStop = false

    /** Set before a two-factor request whose answer should not open the setup dialog; used once. */
    var skipTwoFactorSetup = false

    /** Whether the account trades for real money (not a demo account). */
    val isLive: Boolean
        get() = !isDemo

    /** Which period the history list shows: 0 since yesterday, 1 a week, 2 a month, 3 everything. */
    var historyPeriodIndex = 0

    /** Clears what the trade screen left pending, before a deals action sends a new request. */
    fun flush() {
        // Only these three trade-screen flags are reset; the deal collections and other state are
        // left alone.
        tradePageHiddenTriggeredties = false
        tradePageTradeExecuted = false
        tradePageOrderConformationUserAction = false
    }

    /** A deal volume as the app shows amounts (the account's amount scale). */
    fun formatVolume(volume: BigDecimal): String = formatAmount(volume.toDouble(), null)
}
