/*
 * Checks the data layer through its shared singletons: RedisConnectionManager.subscriptions routes
 * a price-feed JSON tick to a Symbol, and TradeRegistry.positions with SymbolRepository feed
 * AppManager.initNetDeals. AppManager also formats amounts, times and server errors. These
 * singletons keep state between tests, so clear() empties the collections after each one, but the
 * AppManager settings one test sets stay on the shared instance.
 */
package com.lanredor.arktrader.data

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.CurrencyPolicy
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.repository.SymbolRepository
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.TradeRegistry

/** The rules the data layer applies to prices, positions, amounts and server errors. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    /**
     * Four decimal digits make one point 0.0001, so the spread of 2.0 is 0.0002 in price.
     */
    private val symbol = Symbol(
        id = 7, name = "EURUSD", decimalDigits = 4, referenceCurrencyId = 1, directCalculation = true,
        currencyPolicy = CurrencyPolicy(spreadTypeId = 1, spread = 2.0)
    )

    @After
    fun clear() {
        // Each test fills these shared collections; without clearing them, a later test would see
        // earlier symbols and positions.
        RedisConnectionManager.subscriptions.clear()
        TradeRegistry.positions.clear()
        SymbolRepository.symbols().clear()
    }

    @Test
    fun priceTickUpdatesTheSymbolWithItsSpread() = runBlocking {
        RedisConnectionManager.subscriptions["7"] = symbol

        // The tick's ID 7 reaches this symbol through the string key "7" in subscriptions.
        ProcessPriceFeedTask("""[{"ID":7,"Bid":"1.1000","Ask":"1.1002","High":"1.1100","Low":"0"}]""").run()

        assertEquals(1.1000, symbol.bid, 1e-9)
        assertEquals(1.1100, symbol.high, 1e-9)
        assertEquals(0.0, symbol.low, 1e-9) // a zero field leaves the old value
        // Half the spread is 0.0001: bid 1.1000 - 0.0001 = 1.0999, and ask 1.1002 + 0.0001 =
        // 1.1003.
        assertEquals(1.0999, symbol.bidShown, 1e-9) // half the 2-point spread below the bid
        assertEquals(1.1003, symbol.askShown, 1e-9)
    }

    @Test
    fun netDealsSumTheOpenPositionsOfEachSymbol() {
        SymbolRepository.symbols().add(symbol)
        // Tickets 1 and 2 are buys (posType 1) and ticket 3 is a sell; ticket 2 has 10 of its 40
        // closed, so 30 stays open.
        TradeRegistry.positions.addAll(listOf(
            Trade(ticketID = 1, posType = 1, script = symbol, posPrice = 1.10, posAmount = 10.0, pl = 5.0, commission = 1.0),
            Trade(ticketID = 2, posType = 1, script = symbol, posPrice = 1.20, posAmount = 40.0, posClosedAmount = 10.0, pl = -2.0, commission = 2.0),
            Trade(ticketID = 3, posType = 2, script = symbol, posPrice = 1.30, posAmount = 15.0)
        ))

        val manager = AppManager.instance
        manager.initNetDeals()

        // The open buy amounts are 10 + 30 = 40, and P/L is 5 - 2 = 3. The average price is
        // (1.10×10 + 1.20×30) / 40 = 47 / 40 = 1.175, and commissions 1 + 2 are reported as -3.
        val buy = manager.netBuyDeals[7]!!
        assertEquals(0, BigDecimal("40").compareTo(buy.amount))
        assertEquals(0, BigDecimal("3").compareTo(buy.profitLoss))
        assertEquals(0, BigDecimal("1.175").compareTo(buy.averageOpenPrice))
        assertEquals(0, BigDecimal("-3").compareTo(buy.commission))
        // 25 is the 40 bought less the 15 sold.
        assertEquals(0, BigDecimal("25").compareTo(buy.netHedged))
        val sell = manager.netSellDeals[7]!!
        assertEquals(0, BigDecimal.ZERO.compareTo(sell.netHedged)) // smaller than the buy side
        assertEquals(2, manager.groupedDeals[7]!!.size)
    }

    @Test
    fun amountsAndTimesFollowTheAccountSettings() {
        val manager = AppManager.instance
        // AppManager.instance is shared, so these settings remain for any test that runs after
        // this one.
        manager.amountScale = 2
        manager.gmtOffset = 3.5
        manager.serverGmtOffset = 0.0
        val serverTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-01-01 10:00:00")!!

        // A null scale falls back to amountScale, which is 2 here; an explicit 3 overrides it.
        assertEquals("1234.50", manager.formatAmount(1234.5, null))
        assertEquals("1234.500", manager.formatAmount(1234.5, 3))
        // -0.001 rounded to two places is zero and is expected without a minus sign.
        assertEquals("0.00", manager.formatProfitLoss(-0.001))
        assertEquals("1.10", manager.formatMoney(BigDecimal(1.1), 1.0)) // 1.1's double lies just above 1.10
        // gmtOffset and serverGmtOffset are 3.5 hours apart, so the time-only output of (1, 2)
        // moves 10:00 to 13:30. With (2, 0) the full date and time is expected 3.5 hours earlier,
        // at 06:30.
        assertEquals("13:30:00", manager.formatSystemDateTime(serverTime, 1, 2, true))
        assertEquals("2026-01-01 06:30:00", manager.formatSystemDateTime(serverTime, 2, 0, true))
    }

    @Test
    fun serverErrorsBecomeMessagesForTheUser() {
        val context = RuntimeEnvironment.getApplication()

        // A JSON body's message field is shown as it stands, while JSON without that field gives
        // error_unknown.
        assertEquals("Wrong password", AppManager.parseErrorMessage("""{"message":"Wrong password"}"""))
        assertEquals(context.getString(R.string.error_unknown), AppManager.parseErrorMessage("""{"messages":[]}"""))
        // A failed connect and an unresolved host map to the two connection strings. The plain
        // text "Account not found" becomes a generic sentence, while "Entry order not found."
        // passes through unchanged.
        assertEquals(context.getString(R.string.server_connection_lost), AppManager.parseErrorMessage("Failed to connect to /127.0.0.1:80"))
        assertEquals("Something went wrong.", AppManager.parseErrorMessage("Account not found"))
        assertEquals("Entry order not found.", AppManager.parseErrorMessage("Entry order not found."))
        assertEquals(context.getString(R.string.connection_error), AppManager.parseErrorMessage("Unable to resolve host"))
    }
}
