/*
 * Exercises the main screen's quotes list and the screens reached from it, checking the rows users
 * see and the preferences and server data the actions write. Rows are read through shown, which
 * lays the RecyclerView out and keeps only visible texts equal to one of the six names. It orders
 * them by each row's top edge. Price changes are pushed with tick, which edits the shared Symbol
 * objects and then publishes them as a feed update. Several tests put back what they change
 * (preferences, the e-souk policy, server positions), as later tests read the same objects.
 */
package com.lanredor.arktrader

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.view.AddAlertActivity
import com.lanredor.arktrader.view.AddSymbolActivity
import com.lanredor.arktrader.view.DetailsActivity
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppContext
import unnamed.ChartRepository
import unnamed.ChartSettings
import unnamed.EventBus
import unnamed.QuotesAdapter
import unnamed.SymbolAdapter
import unnamed.PolicyProvider
import unnamed.PortfolioRepository
import unnamed.SymbolPriceFeed

/** From the app's start: the quotes lists, the watch list, the symbol menu, the details and the chart. */
@RunWith(RobolectricTestRunner::class)
class QuotesTest {

    /**
     * The six symbols in the watch list's starting order. shown keeps only texts found here, so a
     * symbol missing from this list is never reported.
     */
    private val names = listOf("EURUSD", "GBPUSD", "XAUUSD", "OIL", "USDJPY", "XAGUSD")

    private fun list(main: MainActivity): RecyclerView = main.watchlistFragment.binding.recyclerView

    /** The symbol names on the quotes list's rows, top to bottom. */
    private fun shown(main: MainActivity): List<String> {
        val list = list(main)
        // The list is laid out first so childCount and each child's top reflect the current data.
        AppRun.layOut(list)
        // Children are sorted by their top edge, since RecyclerView child order need not match
        // screen order after items move.
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }
            .flatMap { StartApp.visibleTexts(it) }.filter { it in names }
    }

    private fun waitShown(main: MainActivity, expected: List<String>) {
        try {
            // A timeout from waitFor, caught as IllegalStateException, is rethrown as an
            // AssertionError naming both the expected and the shown list, so the failure shows
            // what differed.
            AppRun.waitFor("the list $expected") { shown(main) == expected }
        } catch (e: IllegalStateException) {
            throw AssertionError("expected $expected, shown " + shown(main), e)
        }
    }

    private fun menu(main: MainActivity, id: Int) {
        // Visibility is asserted first, so a test fails at the menu item that should be on offer
        // rather than at a later list check.
        assertTrue(main.binding.toolbar.menu.findItem(id).isVisible)
        main.binding.toolbar.menu.performIdentifierAction(id, 0)
        // The condition is always true, so nothing is awaited; the call only lets waitFor run once
        // before the next step.
        AppRun.waitFor("the menu's action") { true }
    }

    private fun row(main: MainActivity, name: String): View {
        // Called for its layout side effect; the first child whose visible texts include name is
        // returned, and first throws if that row is off screen.
        shown(main)
        val list = list(main)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { name in StartApp.visibleTexts(it) }
    }

    private fun touch(target: View, action: Int, x: Float, y: Float, down: Long) {
        // A single-pointer event stamped now, with down as the gesture's start; every event of one
        // drag passes the same down so the list treats them as one gesture. The event is recycled
        // once dispatched.
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        target.dispatchTouchEvent(event)
        event.recycle()
    }

    /**
     * first throws NoSuchElementException when no symbol has this name.
     */
    private fun symbol(name: String): Symbol = SymbolRepository.symbols().first { it.name == name }

    /** A new price for [name], published as the price feed does (ProcessPriceFeedTask, NotifySymbolObserversTask). */
    private fun tick(name: String, bid: Double, ask: Double) {
        val symbol = symbol(name)
        symbol.bid = bid
        symbol.ask = ask
        // refreshBidAskValues runs before the shown values are copied, so bidShown and askShown
        // take the spread-adjusted figures for the new bid and ask.
        symbol.refreshBidAskValues()
        symbol.bidShown = symbol.bidWithSpread
        symbol.askShown = symbol.askWithSpread
        // The chart is told to update through the event bus before the symbol list itself is
        // published.
        EventBus.instance.post("", "com.lanredor.arktrader.UpdateChartData")
        // A fresh ArrayList of the repository's symbols is what gets published.
        SymbolPriceFeed.publishSymbols(ArrayList(SymbolRepository.symbols()))
    }

    @Test
    fun theAdvancedAndTheSimpleListShowTheSymbolsAndFollowThePriceFeed() {
        val main = AppRun.loginToMain()
        val quotes = main.watchlistFragment
        // The list starts with SymbolAdapter; the switch below replaces it with QuotesAdapter.
        assertTrue(quotes.binding.recyclerView.adapter is SymbolAdapter)
        assertEquals(names, shown(main))
        assertTrue(StartApp.visibleTexts(row(main, "EURUSD")).any { it.contains("1.08") })

        quotes.binding.advancedSwitch.performClick()
        assertTrue(quotes.binding.recyclerView.adapter is QuotesAdapter)
        // Reading with a default of true and getting false shows the switch stored the setting,
        // not that it was merely unset.
        assertFalse(AppContext.prefs().pull("isAdvanced", true))
        assertEquals(names, shown(main))
        // Either form of the GBPUSD price is accepted: the exact "1.27000" or any text starting
        // "1.26".
        assertTrue("1.27000" in StartApp.visibleTexts(row(main, "GBPUSD")) || StartApp.visibleTexts(row(main, "GBPUSD")).any { it.startsWith("1.26") })

        tick("GBPUSD", 1.31000, 1.31030)
        // After a tick to 1.31000 / 1.31030 the row must show a price starting "1.310"; only the
        // prefix is checked, as the shown figure includes the spread.
        AppRun.waitFor("the new price") { StartApp.visibleTexts(row(main, "GBPUSD")).any { it.startsWith("1.310") } }
    }

    @Test
    fun groupedQuotesShowOneTabPerGroupAndTheTabsSymbols() {
        // Pushed before login, so the fragment builds grouped tabs when it starts.
        AppContext.prefs().push("isQuoteGrouping", true)
        val main = AppRun.loginToMain()
        val tabs = main.watchlistFragment.binding.tabLayout
        assertEquals(listOf("Currencies", "Commodities"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        AppRun.waitFor("the first group") { shown(main) == listOf("EURUSD", "GBPUSD", "USDJPY") }
        tabs.getTabAt(1)!!.select()
        AppRun.waitFor("the second group") { shown(main) == listOf("XAUUSD", "OIL", "XAGUSD") }
    }

    @Test
    fun theSearchKeepsTheSymbolsWhoseNameHasTheText() {
        val main = AppRun.loginToMain()
        val search = main.watchlistFragment.binding.searchView as SearchView
        search.setQuery("usd", false)
        // Matching ignores case and looks anywhere in the name: "usd" keeps five symbols and drops
        // only OIL, "xa" keeps XAUUSD and XAGUSD, and an empty query brings back all six.
        AppRun.waitFor("the search") { shown(main) == listOf("EURUSD", "GBPUSD", "XAUUSD", "USDJPY", "XAGUSD") }
        search.setQuery("xa", false)
        AppRun.waitFor("the search") { shown(main) == listOf("XAUUSD", "XAGUSD") }
        search.setQuery("", false)
        AppRun.waitFor("the search") { shown(main) == names }
    }

    @Test
    fun theFavouritesFilterShowsTheFavouritesAndAsksForSomeWhenThereAreNone() {
        val main = AppRun.loginToMain()
        menu(main, FAVOURITES)
        // With no favourites the filter shows a toast and the full list stays.
        assertEquals("Please Add Symbols To Watchlist.", ShadowToast.getTextOfLatestToast())
        assertEquals(names, shown(main))

        // Tapping smallTradeArea in a symbol's menu adds it to the favourites; the filter then
        // shows only those two, in list order.
        AppRun.symbolMenu(main, "XAUUSD").findViewById<View>(R.id.smallTradeArea).performClick()
        AppRun.symbolMenu(main, "OIL").findViewById<View>(R.id.smallTradeArea).performClick()
        menu(main, FAVOURITES)
        AppRun.waitFor("the favourites") { shown(main) == listOf("XAUUSD", "OIL") }
        // Toggled again, OIL leaves the favourites.
        val oil = AppRun.symbolMenu(main, "OIL")
        // For a symbol already in the favourites the menu's hint reads "remove".
        assertEquals(main.getString(R.string.remove), oil.findViewById<TextView>(R.id.addedHint).text.toString())
        oil.findViewById<View>(R.id.smallTradeArea).performClick()
        AppRun.waitFor("the favourites") { shown(main) == listOf("XAUUSD") }
        // Choosing the filter again switches it off, and all six symbols return.
        menu(main, FAVOURITES)
        AppRun.waitFor("all symbols") { shown(main) == names }
    }

    @Test
    fun theWatchListIsEditedByItsCheckBoxesAndReorderedByDragging() {
        val main = AppRun.loginToMain()
        menu(main, EDIT)
        // Looks the check box up on every call, since rows are rebound as the list changes.
        val box = { name: String -> row(main, name).findViewById<android.widget.CompoundButton>(R.id.selectedBox) }
        assertTrue(box("GBPUSD").isShown)
        // Unchecked rows leave the watch list once the edit is done.
        box("GBPUSD").performClick()
        // Unchecking GBPUSD (id 2) and OIL (id 4) leaves ids 1, 3, 5 and 6, saved in symbolIds
        // joined by "|".
        box("OIL").performClick()
        menu(main, DONE)
        waitShown(main, listOf("EURUSD", "XAUUSD", "USDJPY", "XAGUSD"))
        assertEquals("1|3|5|6", AppContext.prefs().pull("symbolIds", ""))
        // Check all puts them back; they join the watch list's front.
        menu(main, EDIT)
        menu(main, CHECK_ALL)
        menu(main, DONE)
        waitShown(main, names)

        // Dragging XAGUSD's grip up above XAUUSD.
        menu(main, EDIT)
        val grip = row(main, "XAGUSD").findViewById<View>(R.id.dragImage)
        val target = row(main, "XAUUSD")
        val from = row(main, "XAGUSD")
        // The touch point is the grip's centre in list coordinates: row left or top plus the
        // grip's offset plus half its width or height.
        val x = from.left + grip.left + grip.width / 2f
        val start = from.top + grip.top + grip.height / 2f
        val down = SystemClock.uptimeMillis()
        touch(list(main), MotionEvent.ACTION_DOWN, x, start, down)
        var y = start
        // Moves up by a quarter of a row height per step until past the target row's top; after
        // each move the list is laid out again so the drag sees the new positions.
        while (y > target.top - 1) {
            y -= from.height / 4f
            touch(list(main), MotionEvent.ACTION_MOVE, x, y, down)
            list(main).requestLayout()
            shown(main)
            AppRun.waitFor("the drag") { true }
        }
        touch(list(main), MotionEvent.ACTION_UP, x, y, down)
        // Idles the main looper two seconds so the drop settles and its reorder is stored before
        // DONE.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        menu(main, DONE)
        waitShown(main, listOf("EURUSD", "GBPUSD", "XAGUSD", "XAUUSD", "OIL", "USDJPY"))
        // XAGUSD, id 6, now sits before XAUUSD, id 3, in the saved order.
        assertEquals("1|2|6|3|4|5", AppContext.prefs().pull("symbolIds", ""))

        // Uncheck all keeps only the first row.
        menu(main, EDIT)
        menu(main, UNCHECK_ALL)
        menu(main, DONE)
        waitShown(main, listOf("EURUSD"))
        // Uncheck all still keeps the first row, so the saved list is just "1".
        assertEquals("1", AppContext.prefs().pull("symbolIds", ""))
    }

    @Test
    fun aSymbolAddedOnTheAddSymbolScreenJoinsTheWatchList() {
        val main = AppRun.loginToMain()
        menu(main, EDIT)
        menu(main, UNCHECK_ALL)
        menu(main, DONE)
        waitShown(main, listOf("EURUSD"))

        val lifecycle = InstrumentationRegistry.getInstrumentation()
        menu(main, ADD)
        val add = AppRun.next(main, AddSymbolActivity::class.java)
        // Main is paused and stopped by hand, so that the restart, start and resume calls after
        // the add screen finishes replay the return trip and the watch list reloads.
        lifecycle.callActivityOnPause(main)
        lifecycle.callActivityOnStop(main)
        val rows = add.findViewById<RecyclerView>(R.id.recyclerView)
        add.findViewById<SearchView>(R.id.searchView).setQuery("oil", false)
        AppRun.waitFor("the search") { rows.adapter!!.itemCount == 1 }
        // Measuring and laying out the add screen's list creates its rows, so getChildAt(0) is not
        // null.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 2000)
        StartApp.visibleTexts(rows.getChildAt(0)).single().let { assertEquals("OIL", it) }
        (rows.getChildAt(0) as? TextView ?: rows.getChildAt(0).findViewById(android.R.id.text1)).performClick()
        add.finish()
        lifecycle.callActivityOnRestart(main)
        lifecycle.callActivityOnStart(main)
        lifecycle.callActivityOnResume(main)
        waitShown(main, listOf("EURUSD", "OIL"))
        // OIL, id 4, is appended after EURUSD in the saved order.
        assertEquals("1|4", AppContext.prefs().pull("symbolIds", ""))
    }

    @Test
    fun theSymbolMenuOpensTheTradeDetailsAlertChartAndSoukAndHidesRowsByTheSymbolsTerms() {
        val main = AppRun.loginToMain()
        val gold = AppRun.symbolMenu(main, "XAUUSD")
        // For XAUUSD all five actions are on offer.
        for (id in listOf(R.id.buyButton, R.id.smallTradeArea, R.id.cashFlowArea, R.id.favoriteButton, R.id.chartButton)) {
            assertEquals(View.VISIBLE, gold.findViewById<View>(id).visibility)
        }
        // No goods held in the symbol: no e-souk row.
        assertEquals(View.GONE, gold.findViewById<View>(R.id.sellButton).visibility)
        gold.findViewById<View>(R.id.buyButton).performClick()
        // nextStartedActivity hands back and removes the oldest start not yet read, so each
        // click's intent is read right after the click; XAUUSD is passed as SymbolId 3.
        val trade = shadowOf(main).nextStartedActivity
        assertEquals(DoTradeActivity::class.java.name, trade.component!!.className)
        assertEquals(3, trade.getIntExtra("SymbolId", 0))

        // Closed, and (EURUSD) with neither side allowed: no new trade.
        assertEquals(View.GONE, AppRun.symbolMenu(main, "OIL").findViewById<View>(R.id.buyButton).visibility)
        assertEquals(View.GONE, AppRun.symbolMenu(main, "EURUSD").findViewById<View>(R.id.buyButton).visibility)

        AppRun.symbolMenu(main, "OIL").findViewById<View>(R.id.favoriteButton).performClick()
        val alert = shadowOf(main).nextStartedActivity
        assertEquals(AddAlertActivity::class.java.name, alert.component!!.className)
        assertEquals(4, alert.getIntExtra("SymbolId", 0))

        AppRun.symbolMenu(main, "OIL").findViewById<View>(R.id.cashFlowArea).performClick()
        val details = shadowOf(main).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, details.component!!.className)
        assertEquals(4, details.getIntExtra("SymbolId", 0))

        // Quote-only mode: no trade and no alert.
        AppContext.prefs().push("SELECTED_QUOTE_ONLY", true)
        val quoteOnly = AppRun.symbolMenu(main, "XAUUSD")
        assertEquals(View.GONE, quoteOnly.findViewById<View>(R.id.buyButton).visibility)
        assertEquals(View.GONE, quoteOnly.findViewById<View>(R.id.favoriteButton).visibility)
        AppContext.prefs().push("SELECTED_QUOTE_ONLY", false)

        AppRun.symbolMenu(main, "USDJPY").findViewById<View>(R.id.chartButton).performClick()
        // The chart button switches to homeFragment and records the symbol's id, 5 for USDJPY, in
        // ChartSettings.chartSymbolId.
        AppRun.waitFor("the chart") { main.homeFragment.isVisible }
        assertEquals(5L, ChartSettings.chartSymbolId)
    }

    @Test
    fun theDetailsShowTheSymbolsSpecificationFromItsCurrencyPolicy() {
        val main = AppRun.loginToMain()
        AppRun.symbolMenu(main, "USDJPY").findViewById<View>(R.id.cashFlowArea).performClick()
        val details = AppRun.next(main, DetailsActivity::class.java)
        val texts = StartApp.visibleTexts(details.window.decorView)
        // Name, contract size, limit and stop offsets, and the trading week from Monday to Friday.
        assertTrue(texts.toString(), texts.containsAll(listOf("USDJPY", "100,000.00", "0.05")))
        assertTrue(texts.toString(), texts.any { it.startsWith("Monday") } && texts.any { it.startsWith("Friday") })
        // USDJPY may be bought and sold: each restriction row names its own side.
        assertEquals("Buy only", details.binding.buyRestriction.text.toString())
        assertEquals("Sell only", details.binding.sellRestriction.text.toString())
    }

    @Test
    fun theChartShowsTheSymbolsBarsFollowsItsPriceAndTradesWithOneClick() {
        val main = AppRun.loginToMain()
        AppRun.symbolMenu(main, "EURUSD").findViewById<View>(R.id.chartButton).performClick()
        val chart = main.homeFragment
        // Finds the single ListView directly under the chart fragment's root and returns its items
        // as strings; the result is empty while the view or its adapter is missing.
        val rows = {
            val list = (chart.view as? android.view.ViewGroup)?.let { v -> (0 until v.childCount).map { v.getChildAt(it) }.filterIsInstance<ListView>().single() }
            val adapter = list?.adapter
            if (adapter == null) emptyList() else (0 until adapter.count).map { adapter.getItem(it).toString() }
        }
        // 3 + 20 rows: the symbol header plus the Sell and Buy rows, then one row per bar,
        // matching the 20 candles held.
        AppRun.waitFor("the bars") { rows().size == 3 + 20 }
        assertEquals(20, ChartRepository.candles.size)
        assertTrue(rows()[0].startsWith("EURUSD"))
        // The last bar closes at the current bid, formatted by the symbol's own formatPrice.
        assertTrue(rows().last().endsWith("C " + symbol("EURUSD").formatPrice(symbol("EURUSD").bid)))

        tick("EURUSD", 1.09500, 1.09520)
        val price = symbol("EURUSD").formatPrice(symbol("EURUSD").bidWithSpread)
        // After the tick the last bar's high and close both become the spread-adjusted bid, and
        // the header shows that bid and the adjusted ask separated by " / ".
        AppRun.waitFor("the moved bar") { rows().last().contains("H $price") && rows().last().endsWith("C $price") }
        assertEquals("EURUSD  $price / " + symbol("EURUSD").formatPrice(symbol("EURUSD").askWithSpread), rows()[0])

        // One-click trading off and on from the menu: the Sell and Buy rows go and come back.
        menu(main, ONE_CLICK_OFF)
        // With one-click off only the header and the 20 bars remain.
        AppRun.waitFor("no trade rows") { rows().size == 1 + 20 }
        menu(main, ONE_CLICK_ON)
        AppRun.waitFor("the trade rows") { rows().size == 3 + 20 }
    }

    @Test
    fun aOneClickOrderFromTheQuotesListOpensAPositionAtTheStandInsPrice() {
        val main = AppRun.loginToMain()
        val quotes = main.watchlistFragment
        quotes.binding.advancedSwitch.performClick()
        quotes.binding.selectedOnlySwitch.performClick()
        // The two switches leave the simple adapter in its highlighted state before the one-click
        // button is used.
        assertTrue(quotes.mSimpleAdapter.highlighted)
        // Counts the demo user's server positions, 0 when the user has no positions array yet.
        val positions = { AppRun.server.findUser("demo", "Demo Broker")!!.getAsJsonArray("positions")?.size() ?: 0 }
        val before = positions()
        row(main, "XAUUSD").findViewById<View>(R.id.primaryButton).performClick()
        AppRun.waitFor("the position") { positions() == before + 1 }
        val position = AppRun.server.findUser("demo", "Demo Broker")!!.getAsJsonArray("positions").last().asJsonObject
        assertEquals("XAUUSD", position["symbolName"].asString)
        assertEquals("Buy", position["side"].asString)
        assertEquals("OneClick", position["comment"].asString)
        // A one-click buy opens 0.01, compared with a 1e-9 tolerance for double rounding.
        assertEquals(0.01, position["amount"].asDouble, 1e-9)
        // The position goes again: open positions change other tests' quotes lists and margins.
        AppRun.server.findUser("demo", "Demo Broker")!!.getAsJsonArray("positions").remove(position)
    }

    /**
     * Menu item ids passed to menu. findItem returns null for an id the toolbar lacks, so a
     * mismatch makes menu throw at once.
     */
    private companion object {
        const val ADD = 2131361944
        const val EDIT = 2131362282
        const val FAVOURITES = 2131362336
        const val CHECK_ALL = 2131362105
        const val UNCHECK_ALL = 2131363362
        const val DONE = 2131362271
        const val ONE_CLICK_ON = 2131362814
        const val ONE_CLICK_OFF = 2131362816
    }

    @Test
    fun aSimpleListRowHiddenWhileTheESoukIsOffShowsAgainOnceItIsOn() {
        val main = AppRun.loginToMain()
        // Waits until the policy is cached and XAGUSD counts as holding e-souk goods, so the flag
        // is the only thing that changes what the list shows.
        AppRun.waitFor("the policy and the goods") { PolicyProvider.cachedPolicy != null && PortfolioRepository.isSouk(symbol("XAGUSD")) }
        main.watchlistFragment.binding.advancedSwitch.performClick()
        // A physical account's simple list shows a tradable row only for a symbol with e-souk goods.
        AppContext.prefs().push("isPhysical", true)
        // The cached policy object is changed in place; the finally block puts enableESouq and
        // isPhysical back even if a wait times out.
        val policy = PolicyProvider.cachedPolicy!!
        try {
            policy.enableESouq = false
            // Each flag change is followed by a tick with new prices, so the list refreshes from a
            // feed update that reads the new flag.
            tick("XAGUSD", 32.40, 32.45)
            AppRun.waitFor("XAGUSD hidden") { "XAGUSD" !in shown(main) }
            policy.enableESouq = true
            tick("XAGUSD", 32.50, 32.55)
            AppRun.waitFor("XAGUSD shown again") { "XAGUSD" in shown(main) }
        } finally {
            policy.enableESouq = true
            AppContext.prefs().push("isPhysical", false)
        }
    }
}
