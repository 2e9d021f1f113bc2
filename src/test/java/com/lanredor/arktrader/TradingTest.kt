package com.lanredor.arktrader

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.RedisConnectionManager
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.MainActivity
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCountDownTimer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.RepeatTouchListener
import standin.feeds
import unnamed.ApiClient
import unnamed.TradeRegistry

/** From the app's start: new trades, the deals list and its actions, the positions section's net deals. */
@RunWith(RobolectricTestRunner::class)
class TradingTest {

    private val lifecycle get() = InstrumentationRegistry.getInstrumentation()

    private var before = JsonObject()
    private var prices = JsonArray()

    @Before
    fun keepTheAccountsTrades() {
        before = user().deepCopy()
        prices = AppRun.server.data["symbols"].asJsonArray.deepCopy()
    }

    /**
     * The demo account gets back the positions and orders it had (open positions change other tests' quotes
     * lists and margins), the symbols their prices before this test's ticks, and the app forgets the trades it
     * loaded.
     */
    @After
    fun giveBackTheAccountsTrades() {
        val symbols = AppRun.server.data["symbols"].asJsonArray
        for (i in 0 until symbols.size()) {
            for (key in listOf("bid", "ask", "high", "low")) {
                prices[i].asJsonObject[key]?.let { symbols[i].asJsonObject.add(key, it) }
            }
        }
        for (key in listOf("positions", "orders")) {
            user().remove(key)
            before[key]?.let { user().add(key, it) }
        }
        TradeRegistry.positions.clear()
        TradeRegistry.buyOrders.clear()
        TradeRegistry.sellOrders.clear()
        AppManager.instance.buyDeals.clear()
        AppManager.instance.sellDeals.clear()
        AppManager.updateTotals(false)
    }

    private fun user(): JsonObject = AppRun.server.findUser("demo", "Demo Broker")!!

    private fun list(key: String): List<JsonObject> = user().getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()

    private fun position(ticket: Long): JsonObject? = list("positions").firstOrNull { it["ticketID"].asLong == ticket }

    private fun order(id: Long): JsonObject? = list("orders").firstOrNull { it["orderId"].asLong == id }

    private fun serverPrice(symbolId: Int, key: String): Double =
        AppRun.server.data["symbols"].asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == symbolId }[key].asDouble

    /** The number at the start of an answer's message, e.g. 1012 of "Position 1012 was opened.". */
    private fun idIn(message: String): Long = Regex("\\d+").find(message)!!.value.toLong()

    private fun rows(list: RecyclerView): List<View> {
        AppRun.layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }
    }

    /** Opens the symbol menu of [name] from the quotes list (a tap on its row) and taps its trade row. */
    private fun tradeFromQuotes(main: MainActivity, name: String): DoTradeActivity {
        // Time passes since the last tap (two taps at once would make a double tap).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppRun.symbolMenu(main, name).findViewById<View>(R.id.buyButton).performClick()
        return covering(main)
    }

    /** The trade screen [main] started; [main] is covered (paused) until the screen closes. */
    private fun covering(main: MainActivity): DoTradeActivity {
        lifecycle.callActivityOnPause(main)
        return AppRun.next(main, DoTradeActivity::class.java)
    }

    /**
     * Taps [button] of the trade screen; answers the server's message once the result dialog's OK closed
     * the screen and the main screen is in front again.
     */
    private fun send(main: MainActivity, screen: DoTradeActivity, button: View): String {
        val before = ShadowAlertDialog.getLatestAlertDialog()
        button.performClick()
        AppRun.waitFor("the answer") { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== before && it.isShowing } }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val message = shadowOf(dialog).message.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.waitFor("the trade screen to close") { screen.isFinishing }
        lifecycle.callActivityOnResume(main)
        return message
    }

    /** Holds [button] down for [ticks] ticks of its repeat timer (the amount steps on each). */
    private fun hold(button: View, ticks: Int) {
        val down = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        val timer = Shadow.extract<ShadowCountDownTimer>((shadowOf(button).onTouchListener as RepeatTouchListener).timer)
        assertTrue(timer.hasStarted())
        repeat(ticks) { timer.invokeTick(Long.MAX_VALUE) }
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertFalse(timer.hasStarted())
    }

    /** A deal sent as a setup through the app's own API client (the session of the login). */
    private fun market(symbolId: Int, buy: Boolean, amount: Double, sl: Double = 0.0, tp: Double = 0.0): Long {
        val form = DataModel.MarketForm(0.0, "", "", amount, if (buy) "Buy" else "Sell", symbolId, if (buy) 1 else 2, 1024, sl, tp)
        return idIn(ApiClient.service.newMarket(form).execute().body()!!.message)
    }

    private fun entry(symbolId: Int, type: Int, price: Double, amount: Double): Long =
        idIn(ApiClient.service.newEntry(DataModel.EntryOrderForm("", symbolId, type, price, amount)).execute().body()!!.message)

    /** The main screen's section of [item] (bottom bar), with the account's trades loaded again. */
    private fun section(main: MainActivity, item: Int) {
        lifecycle.callActivityOnPause(main)
        lifecycle.callActivityOnResume(main)
        main.binding.bottomNavigation.findViewById<View>(item).performClick()
        AppRun.waitFor("the section") { true }
    }

    private fun dealRow(main: MainActivity, id: Long): View? =
        rows(main.dealsFragment.binding.recyclerView).firstOrNull { id.toString() in StartApp.visibleTexts(it) }

    private fun waitForRow(main: MainActivity, id: Long): View {
        AppRun.waitFor("the deal $id") { dealRow(main, id) != null }
        return dealRow(main, id)!!
    }

    /** Taps the deals row of ticket or order [id]; answers the action sheet that opens. */
    private fun sheet(main: MainActivity, id: Long): Dialog {
        waitForRow(main, id).performClick()
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    /** Accepts the confirmation dialog on show (the deals list's AppCompat confirmations). */
    private fun confirm(): String {
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return message
    }

    /** The history section in mode [mode] (its tab), once its rows' texts pass [check]. */
    private fun history(main: MainActivity, mode: Int, check: (List<List<String>>) -> Boolean) {
        section(main, R.id.nav_history)
        main.historyFragment.binding.tabStrip.getChildAt(mode).performClick()
        AppRun.waitFor("the history") { !main.historyFragment.isLoading && check(rows(main.historyFragment.binding.recyclerView).map { StartApp.visibleTexts(it) }) }
    }

    @Test
    fun aNewTradeOpensAPositionOrAnEntryOrderWithItsAmountStepsSlAndTp() {
        val main = AppRun.loginToMain()
        val positionsBefore = list("positions").size
        var screen = tradeFromQuotes(main, "USDJPY")
        assertEquals(View.VISIBLE, screen.buyButton.visibility)
        assertEquals(View.VISIBLE, screen.sellButton.visibility)
        assertEquals(View.GONE, screen.priceInput.visibility)
        // The amount starts at the symbol's minimum deal (0.1); held +, it steps by it; held -, down to it.
        assertEquals("0.10", screen.amountInput.text.toString())
        hold(screen.plusButton, 4)
        assertEquals("0.50", screen.amountInput.text.toString())
        hold(screen.minusButton, 10)
        assertEquals("0.10", screen.amountInput.text.toString())

        // An amount of zero is refused before anything is sent.
        screen.amountInput.setText("0")
        screen.buyButton.performClick()
        assertEquals(screen.getString(R.string.trade_amount_zero), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        assertEquals(positionsBefore, list("positions").size)

        val bid = serverPrice(5, "bid")
        val ask = serverPrice(5, "ask")
        screen.amountInput.setText("2")
        // A stop loss above the market: the server's refusal is shown and nothing is opened.
        screen.slInput.setText((bid + 1).toString())
        screen.buyButton.performClick()
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast()?.startsWith("The stop loss must be below") == true }
        assertEquals(positionsBefore, list("positions").size)
        screen.slInput.setText((bid - 1).toString())
        screen.tpInput.setText((ask + 1).toString())
        val opened = send(main, screen, screen.buyButton)
        assertTrue(opened, opened.matches(Regex("Position \\d+ was opened.")))
        val position = position(idIn(opened))!!
        assertEquals(1, position["posType"].asInt)
        assertEquals(2.0, position["posAmount"].asDouble, 1e-9)
        assertEquals(ask, position["posPrice"].asDouble, 1e-9)
        val sltp = list("orders").single { it["posTicketID"]?.asLong == idIn(opened) }
        assertEquals(5, sltp["orderType"].asInt)
        assertEquals(bid - 1, sltp["sl"].asDouble, 1e-6)
        assertEquals(ask + 1, sltp["tp"].asDouble, 1e-6)

        // A buy limit below the market, at the price typed.
        screen = tradeFromQuotes(main, "USDJPY")
        screen.typeSpinner.setSelection(1)
        screen.showOrderType(1)
        assertEquals(View.VISIBLE, screen.priceInput.visibility)
        assertEquals(View.GONE, screen.buyButton.visibility)
        screen.priceInput.setText((ask - 0.5).toString())
        screen.amountInput.setText("1")
        val placed = send(main, screen, screen.submitButton)
        assertTrue(placed, placed.matches(Regex("Order \\d+ was placed.")))
        val order = order(idIn(placed))!!
        assertEquals(1, order["orderType"].asInt)
        assertEquals(ask - 0.5, order["orderPrice"].asDouble, 1e-6)

        // Both are in the deals list.
        section(main, R.id.nav_deals)
        assertTrue(StartApp.visibleTexts(waitForRow(main, idIn(opened))).any { it.startsWith("USDJPY,") })
        assertTrue(StartApp.visibleTexts(waitForRow(main, idIn(placed))).any { it.contains("Buy Limit") })
    }

    @Test
    fun theDealsListShowsLiveProfitFiltersBySearchAndClosesHedgesAndManagesPositions() {
        val main = AppRun.loginToMain()
        val buy = market(6, true, 2.0)
        val sell = market(6, false, 1.0)
        val other = market(2, true, 0.5)
        section(main, R.id.nav_deals)
        waitForRow(main, other)

        // Live P/L: a tick of the backend's feed reprices the position row.
        AppRun.waitFor("the feeds") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            RedisConnectionManager.scope.coroutineContext.job.children.none { it.isActive } &&
                RedisConnectionManager.clientFeed?.subscriber?.isSubscribed == true &&
                RedisConnectionManager.priceFeed?.subscriber?.isSubscribed == true
        }
        val tick = AppRun.server.feeds.tick().map { it.asJsonObject }.first { it["ID"].asInt == 6 }
        val silver = SymbolRepository.findById(6)!!
        AppRun.waitFor("the tick") { silver.bid == tick["Bid"].asDouble }
        val trade = TradeRegistry.positions.first { it.ticketID == buy }
        val profit = (silver.bidWithSpread - position(buy)!!["posPrice"].asDouble) * 2.0 * 5000
        AppRun.waitFor("the live P/L") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val texts = StartApp.visibleTexts(dealRow(main, buy)!!)
            Math.abs(trade.pl - profit) < 1e-6 && texts.contains(AppManager.instance.formatCurrencyValue(profit, 0.0)) &&
                texts.any { it.endsWith(" ⇢ " + String.format(Locale.US, "%.${silver.decimalDigits}f", silver.bidWithSpread)) }
        }

        // The search keeps the deals of the symbols whose name has the text.
        main.dealsFragment.binding.searchView.setQuery("gbp", false)
        AppRun.waitFor("the search") { dealRow(main, buy) == null && dealRow(main, other) != null }
        main.dealsFragment.binding.searchView.setQuery("", false)
        waitForRow(main, buy)

        // Close: part of the position, at the market.
        sheet(main, other).findViewById<View>(R.id.ll_position_close).performClick()
        var screen = covering(main)
        assertEquals("0.50", screen.amountInput.text.toString())
        screen.amountInput.setText("0.2")
        assertEquals("Position $other was closed.", send(main, screen, screen.submitButton))
        assertEquals(0.2, position(other)!!["posClosedAmount"].asDouble, 1e-9)
        val closed = list("history").last()
        assertEquals(2, closed["historyType"].asInt)
        assertEquals(other, closed["openPositionId"].asLong)
        assertEquals(0.2, closed["closeAmount"].asDouble, 1e-9)
        // The close is listed in the account's history.
        history(main, 0) { rows -> rows.any { closed["id"].asString + " (L-#$other)" in it } }

        // Manage: the position's stop loss and take profit.
        section(main, R.id.nav_deals)
        sheet(main, other).findViewById<View>(R.id.ll_position_edit).performClick()
        screen = covering(main)
        assertFalse(screen.amountInput.isShown)
        screen.slInput.setText((serverPrice(2, "bid") - 0.01).toString())
        screen.tpInput.setText((serverPrice(2, "bid") + 0.01).toString())
        assertEquals("The SL/TP of position $other was set.", send(main, screen, screen.submitButton))
        assertEquals(5, list("orders").single { it["posTicketID"]?.asLong == other }["orderType"].asInt)

        // Change: a new trade of the position's symbol.
        section(main, R.id.nav_deals)
        sheet(main, other).findViewById<View>(R.id.ll_position_change).performClick()
        val change = shadowOf(main).nextStartedActivity
        assertEquals(ActionType.NEW_TRADE.value, change.getIntExtra("ActionType", 0))
        assertEquals(2, change.getIntExtra("SymbolId", 0))

        // Close by hedge (a demo account whose server enables hedging): against the opposite position.
        AppManager.instance.isDemo = true
        val hedgeSheet = sheet(main, buy)
        assertEquals(View.VISIBLE, hedgeSheet.findViewById<View>(R.id.ll_position_hedge).visibility)
        hedgeSheet.findViewById<View>(R.id.ll_position_hedge).performClick()
        screen = covering(main)
        // The opposite positions of the symbol are offered; the one opened above is chosen.
        assertTrue(screen.hedges.all { it.posType == 2 && it.script.id == 6 })
        screen.hedgeSpinner.setSelection(screen.hedges.indexOfFirst { it.ticketID == sell })
        val balance = { user()["standing"].asJsonObject["balance"].asDouble }
        val expected = balance() + (position(sell)!!["posPrice"].asDouble - position(buy)!!["posPrice"].asDouble) * 5000
        assertEquals("Position $buy was closed by position $sell.", send(main, screen, screen.submitButton))
        // The pair's result (1.0 hedged) is counted once.
        assertEquals(expected, balance(), 0.01)
        assertEquals(1.0, position(buy)!!["posClosedAmount"].asDouble, 1e-9)
        assertEquals(null, position(sell))

        // Close at market, confirmed: the whole position goes.
        section(main, R.id.nav_deals)
        sheet(main, buy).findViewById<View>(R.id.ll_position_change_close).performClick()
        assertTrue(confirm().contains("XAGUSD"))
        AppRun.waitFor("the close") { position(buy) == null }
        // History's Positions mode lists the positions closed in full by their open records.
        history(main, 1) { rows -> rows.flatten().containsAll(listOf("$buy (L-#0)", "$sell (L-#0)")) }
        AppManager.instance.isDemo = false
    }

    @Test
    fun ordersAreModifiedExecutedAndCancelledOneOrSeveralAtOnce() {
        val main = AppRun.loginToMain()
        val ask = serverPrice(6, "ask")
        val bid = serverPrice(6, "bid")
        val buyLimit = entry(6, 1, ask - 1, 2.0)
        val sellLimit = entry(6, 3, bid + 1, 1.0)
        val another = entry(6, 2, ask + 2, 1.0)
        val held = market(6, true, 1.0, tp = bid + 3)
        val managed = list("orders").single { it["posTicketID"]?.asLong == held }["orderId"].asLong
        section(main, R.id.nav_deals)
        waitForRow(main, managed)

        // Modify: the entry order's price and amount.
        sheet(main, buyLimit).findViewById<View>(R.id.ll_order_modify).performClick()
        var screen = covering(main)
        assertEquals(String.format(java.util.Locale.US, "%.3f", ask - 1), screen.priceInput.text.toString())
        screen.priceInput.setText((ask - 2).toString())
        screen.amountInput.setText("3")
        assertEquals("Order $buyLimit was updated.", send(main, screen, screen.submitButton))
        assertEquals(ask - 2, order(buyLimit)!!["orderPrice"].asDouble, 1e-6)
        assertEquals(3.0, order(buyLimit)!!["orderAmount"].asDouble, 1e-9)

        // Modify: the SL/TP order of a position.
        section(main, R.id.nav_deals)
        sheet(main, managed).findViewById<View>(R.id.ll_order_modify).performClick()
        screen = covering(main)
        assertEquals(String.format(java.util.Locale.US, "%.3f", bid + 3), screen.tpInput.text.toString())
        screen.tpInput.setText((bid + 4).toString())
        assertEquals("Order $managed was updated.", send(main, screen, screen.submitButton))
        assertEquals(bid + 4, order(managed)!!["tp"].asDouble, 1e-6)

        // Execute at market, confirmed: the sell limit becomes a sell position.
        val positionsBefore = list("positions").size
        section(main, R.id.nav_deals)
        sheet(main, sellLimit).findViewById<View>(R.id.ll_order_execute).performClick()
        confirm()
        AppRun.waitFor("the execution") { order(sellLimit) == null }
        assertEquals(positionsBefore + 1, list("positions").size)
        assertEquals(2, list("positions").last()["posType"].asInt)

        // Cancel, confirmed.
        section(main, R.id.nav_deals)
        sheet(main, buyLimit).findViewById<View>(R.id.ll_order_cancel).performClick()
        assertTrue(confirm().contains(buyLimit.toString()))
        AppRun.waitFor("the cancel") { order(buyLimit) == null }
        assertTrue(list("history").last()["deleted"].asBoolean)

        // Several at once: long presses choose an entry order and an SL/TP order, then both are cancelled.
        section(main, R.id.nav_deals)
        waitForRow(main, another).performLongClick()
        assertEquals("Cancel the 1 selected order?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitForRow(main, managed).performLongClick()
        assertEquals("Cancel the 2 selected orders?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.waitFor("both cancels") { order(another) == null && order(managed) == null && main.dealsFragment.trades.isEmpty() }
        // History's Orders mode lists them by their kind, filled or cancelled.
        val row = { kind: String, state: String -> { texts: List<String> -> state in texts && texts.any { "XAGUSD" in it && kind in it } } }
        history(main, 2) { rows -> rows.any(row("Sell Limit", "Filled")) && rows.any(row("Buy Limit", "Cancelled")) }
    }

    @Test
    fun thePositionsSectionShowsNetDealsAndClosesHedgesOrClosesPartOfThem() {
        val main = AppRun.loginToMain()
        market(2, true, 1.0)
        market(2, true, 3.0)
        market(2, false, 1.0)
        section(main, R.id.nav_positions)
        val netList = main.positionsFragment.binding.netPositionsList
        val open = { side: Int -> list("positions").filter { it["symbolId"].asInt == 2 && it["posType"].asInt == side } }
        val rowOf = { title: String -> rows(netList).firstOrNull { title in StartApp.visibleTexts(it) } }

        // One row per symbol and side: the open amount, its average open price and the P/L summed.
        val buys = open(1)
        val amount = buys.sumOf { it["posAmount"].asDouble - it["posClosedAmount"].asDouble }
        val average = buys.sumOf { it["posPrice"].asDouble * (it["posAmount"].asDouble - it["posClosedAmount"].asDouble) } / amount
        AppRun.waitFor("the net buy deal") {
            val deal = AppManager.instance.buyDeals.firstOrNull { it.symbolId == 2 }
            deal != null && Math.abs(deal.amount.toDouble() - amount) < 1e-9 && rowOf("GBPUSD Buy") != null
        }
        val deal = AppManager.instance.buyDeals.first { it.symbolId == 2 }
        val texts = StartApp.visibleTexts(rowOf("GBPUSD Buy")!!)
        assertTrue(texts.toString(), texts.contains(deal.amountText))
        assertEquals(average, deal.averageOpenPrice.toDouble(), 1e-6)
        assertEquals(TradeRegistry.positions.filter { it.script.id == 2 && it.posType == 1 }.sumOf { it.pl }, deal.profitLoss.toDouble(), 1e-6)
        assertTrue(rowOf("GBPUSD Sell") != null)

        // Partial close: the amount typed, oldest positions first.
        rowOf("GBPUSD Buy")!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_trade_actions_dialog_partial).performClick()
        val screen = covering(main)
        assertEquals(ActionType.CLOSE_POSITION.value, screen.action)
        screen.amountInput.setText("1")
        // The last position the close reaches, oldest first, answers.
        var left = 1.0
        val last = buys.sortedBy { it["ticketID"].asLong }.first { left -= it["posAmount"].asDouble - it["posClosedAmount"].asDouble; left <= 1e-9 }
        assertEquals("Position " + last["ticketID"].asLong + " was closed.", send(main, screen, screen.submitButton))
        assertEquals(amount - 1, open(1).sumOf { it["posAmount"].asDouble - it["posClosedAmount"].asDouble }, 1e-9)

        // Hedge: an opposite deal of the net hedged amount.
        section(main, R.id.nav_positions)
        AppRun.waitFor("the new net deal") { rowOf("GBPUSD Buy") != null && AppManager.instance.buyDeals.first { it.symbolId == 2 }.amount.toDouble() < amount }
        val hedged = AppManager.instance.buyDeals.first { it.symbolId == 2 }.netHedged.toDouble()
        val sellsBefore = open(2).sumOf { it["posAmount"].asDouble - it["posClosedAmount"].asDouble }
        rowOf("GBPUSD Buy")!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_trade_actions_dialog_hedge).performClick()
        AppRun.waitFor("the hedge") { Math.abs(open(2).sumOf { it["posAmount"].asDouble - it["posClosedAmount"].asDouble } - sellsBefore - hedged) < 1e-9 }

        // Close all: every buy position of the symbol.
        section(main, R.id.nav_positions)
        AppRun.waitFor("the net deals") { rowOf("GBPUSD Buy") != null }
        rowOf("GBPUSD Buy")!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_trade_actions_dialog_close).performClick()
        AppRun.waitFor("the close of all") { open(1).isEmpty() }
    }
}
