package com.lanredor.arktrader

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.fragment.HistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.AppContext
import unnamed.DrawerItems
import unnamed.HistoryViewHolder
import unnamed.ListScreenFragment
import unnamed.PortfolioRepository
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset
import unnamed.SymbolPriceFeed

/**
 * From the app's start: the history (modes, period, custom dates, currency, sorting, search, intro tips) of the
 * entries that the stand-in holds (data.json "histories"), the statement, the transactions, the reports and the
 * portfolio.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The stand-in's history user: the demo account's entries, which no other test adds to. */
    private fun login(): MainActivity = AppRun.loginToMain("historian", "historian123")

    /** The entries of each period (index of AppManager.historyPeriodIndex) in the classic mode. */
    private val periodRows = mapOf(0 to 4, 1 to 7, 2 to 10, 3 to 12)

    /** Logs in, taps History on the bottom bar and picks the period [period] (all entries), when given. */
    private fun openHistory(introSeen: Boolean = true, period: Int? = 3): Pair<MainActivity, HistoryFragment> {
        AppContext.prefs().push("HISTORY_MODE_INDEX", 0)
        AppContext.prefs().push("isSortByName", false)
        AppContext.prefs().push("HISTORY_INTRO_SEEN", introSeen)
        val main = login()
        (main.binding.bottomNavigation as View).findViewById<View>(R.id.nav_history).performClick()
        idle()
        val history = main.historyFragment
        if (period != null) {
            pickPeriod(main, period)
            waitRows(history, periodRows.getValue(period))
        }
        return main to history
    }

    private fun waitRows(history: HistoryFragment, count: Int) {
        try {
            AppRun.waitFor("$count history rows") { !history.isLoading && history.getAdapter().itemCount == count }
        } catch (e: IllegalStateException) {
            throw AssertionError("expected $count rows, shown " + titles(history), e)
        }
    }

    /** The rows' holders, top to bottom. */
    private fun holders(history: HistoryFragment): List<HistoryViewHolder> {
        val list = history.binding.recyclerView
        AppRun.layOut(list, 20000)
        return (0 until history.getAdapter().itemCount).map { list.findViewHolderForAdapterPosition(it) as HistoryViewHolder }
    }

    private fun titles(history: HistoryFragment): List<String> = holders(history).map { it.binding.titleText.text.toString() }

    private fun menu(main: MainActivity) = (main.binding.toolbar as Toolbar).menu

    private fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()!!.also { assertTrue(it.isShowing) }

    /** Taps Filter and picks the period at [index] (0 since yesterday, 1 seven days, 2 a month, 3 all). */
    private fun pickPeriod(main: MainActivity, index: Int) {
        main.filterItem.actionView!!.findViewById<View>(R.id.btn_filter).performClick()
        idle()
        shadowOf(latestDialog()).clickOnItem(index)
        idle()
    }

    /** The account's day in its own time (the demo account is 3 hours ahead of UTC). */
    private fun daysAgo(days: Long): String = LocalDate.now(ZoneOffset.ofHours(3)).minusDays(days).toString()

    @Test
    fun historyListsTheEntriesInItsFourModes() {
        val (main, history) = openHistory()
        val tabs = history.binding.tabStrip

        // positions: the fully closed ones, with the net close price of their fills, and the money moves
        tabs.getChildAt(1).performClick()
        waitRows(history, 6)
        val mode: Int = AppContext.prefs().pull("HISTORY_MODE_INDEX", 0)
        assertEquals(1, mode)
        val eurusd = holders(history).single { it.binding.titleText.text.startsWith("EURUSD") }
        // 0.4 closed at 1.09 and 0.6 at 1.095
        assertEquals("1.09300", eurusd.binding.closePriceText.text.toString())

        // orders: the filled or cancelled orders, the openings and the closings
        tabs.getChildAt(2).performClick()
        waitRows(history, 8)
        assertTrue(titles(history).any { it.startsWith("GBPUSD") })

        // deals: money moves, openings and closings
        tabs.getChildAt(3).performClick()
        waitRows(history, 10)
        assertFalse(titles(history).any { it.startsWith("GBPUSD") })

        tabs.getChildAt(0).performClick()
        waitRows(history, 12)
    }

    @Test
    fun periodFilterAsksForThePeriodChosen() {
        val (main, history) = openHistory(period = 0)
        // since yesterday: yesterday's gold closing and today's entries
        assertTrue(titles(history).first().startsWith("USDJPY"))
        assertEquals(0, AppManager.instance.historyPeriodIndex)
        // seven days, then a month (the two oldest money moves are older)
        pickPeriod(main, 1)
        waitRows(history, 7)
        pickPeriod(main, 2)
        waitRows(history, 10)
        assertEquals(2, AppManager.instance.historyPeriodIndex)
        // back on the section, the stored period is asked for again
        (main.binding.bottomNavigation as BottomNavigationView).selectedItemId = R.id.nav_quotes
        idle()
        (main.binding.bottomNavigation as BottomNavigationView).selectedItemId = R.id.nav_history
        waitRows(history, 10)
    }

    @Test
    fun customPeriodAsksFromTheStartToTheEndDate() {
        val (main, history) = openHistory(period = null)
        menu(main).performIdentifierAction(R.id.custom_time, 0)
        idle()
        val dialog = latestDialog()
        val apply = dialog.findViewById<Button>(R.id.applyFilter)
        val fields = apply.parent as ViewGroup
        (fields.getChildAt(0) as EditText).setText(daysAgo(10))
        (fields.getChildAt(1) as EditText).setText(daysAgo(6))
        apply.performClick()
        // the EURUSD opening and its two closings
        waitRows(history, 3)
        assertTrue(titles(history).all { it.startsWith("EURUSD") })
        assertFalse(dialog.isShowing)

        // without a start date nothing is asked and the user is told
        menu(main).performIdentifierAction(R.id.custom_time, 0)
        idle()
        val second = latestDialog()
        (second.findViewById<Button>(R.id.applyFilter).parent as ViewGroup).let { (it.getChildAt(0) as EditText).setText("") }
        second.findViewById<Button>(R.id.applyFilter).performClick()
        idle()
        assertEquals("Please input the start and end date.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertTrue(second.isShowing)
        assertEquals(3, history.getAdapter().itemCount)
    }

    @Test
    fun currencyFilterKeepsTheChosenSymbolOrTheAccountBalance() {
        val (main, history) = openHistory()
        fun pick(name: String) {
            menu(main).performIdentifierAction(R.id.menu_script, 0)
            idle()
            val list = latestDialog().listView
            val names = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
            assertEquals("All", names.first())
            assertEquals(listOf("Account balance", "EURUSD", "GBPUSD", "USDJPY", "XAUUSD"), names.drop(1).sorted())
            shadowOf(latestDialog()).clickOnItem(names.indexOf(name))
            idle()
        }
        pick("XAUUSD")
        assertEquals(2, history.getAdapter().itemCount)
        // the money moves have no currency: they are the account balance's
        pick("Account balance")
        assertEquals(4, history.getAdapter().itemCount)
        pick("All")
        assertEquals(12, history.getAdapter().itemCount)
    }

    @Test
    fun sortByNameThenByTime() {
        val (main, history) = openHistory()
        // newest first: today's entries lead
        assertTrue(holders(history).first().binding.dateText.text.contains(daysAgo(0)))
        menu(main).performIdentifierAction(R.id.sort_name, 0)
        idle()
        assertTrue(AppContext.prefs().pull("isSortByName", false))
        // money moves (no name) first, then EURUSD, GBPUSD, USDJPY, XAUUSD
        val titles = titles(history)
        assertTrue(titles.take(4).none { it.contains(",") })
        val named = titles.drop(4).map { it.substringBefore(",") }
        assertEquals(named.sorted(), named)
        assertEquals("EURUSD", named.first())
        menu(main).performIdentifierAction(R.id.sort_time, 0)
        idle()
        assertTrue(holders(history).first().binding.dateText.text.contains(daysAgo(0)))
    }

    @Test
    fun searchNarrowsTheList() {
        val (main, history) = openHistory()
        history.binding.searchView.setQuery("xau", false)
        idle()
        assertEquals(2, history.getAdapter().itemCount)
        // by comment too
        history.binding.searchView.setQuery("bonus", false)
        assertEquals(1, history.getAdapter().itemCount)
        history.binding.searchView.setQuery("", false)
        assertEquals(12, history.getAdapter().itemCount)
    }

    private fun shownTip(main: MainActivity): TapTargetView? {
        val decor = main.window.decorView as ViewGroup
        return (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<TapTargetView>().lastOrNull { it.isVisible }
    }

    private fun tipTitle(tip: TapTargetView): String {
        val target = TapTargetView::class.java.getDeclaredField("target").also { it.isAccessible = true }.get(tip)
        return TapTarget::class.java.getDeclaredField("title").also { it.isAccessible = true }.get(target).toString()
    }

    /** Taps the tip's target, as a user would to go on. */
    private fun tapTip(tip: TapTargetView) {
        val listener = TapTargetView::class.java.getDeclaredField("listener").also { it.isAccessible = true }.get(tip) as TapTargetView.Listener
        listener.onTargetClick(tip)
        // the tip fades out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun introTipsShowThePeriodFilterThenTheModesOnce() {
        // the main screen's own tip seen already
        AppContext.prefs().push("SUMMARY_ICON_INTRO_SEEN", true)
        val (main, _) = openHistory(introSeen = false, period = null)
        val first = shownTip(main)!!
        assertEquals(main.getString(R.string.HISTORY_FILTER_TOOLTIP), tipTitle(first))
        tapTip(first)
        val second = shownTip(main)!!
        assertEquals(main.getString(R.string.HISTORY_MODE_FILTER_TOOLTIP), tipTitle(second))
        assertFalse(AppContext.prefs().pull("HISTORY_INTRO_SEEN", false))
        tapTip(second)
        assertTrue(AppContext.prefs().pull("HISTORY_INTRO_SEEN", false))
        assertEquals(null, shownTip(main))
    }

    /** Opens the drawer, taps the item [id] and waits for [screen]. */
    private fun openFromDrawer(main: MainActivity, id: Long, screen: Fragment) {
        AppRun.tapDrawerItem(main, id)
        AppRun.waitFor("section $id") { screen.isResumed && screen.isVisible }
    }

    private fun lines(screen: ListScreenFragment): List<String> {
        val list = screen.requireView().let { root -> (0 until (root as ViewGroup).childCount).map { root.getChildAt(it) } }
            .filterIsInstance<ListView>().single()
        val adapter = list.adapter ?: return emptyList()
        return (0 until adapter.count).map { adapter.getItem(it).toString() }
    }

    @Test
    fun statementListsEveryEntryOfTheAccount() {
        val main = login()
        openFromDrawer(main, DrawerItems.STATEMENT, main.statementFragment)
        AppRun.waitFor("the statement") { lines(main.statementFragment).size == 12 }
        assertTrue(lines(main.statementFragment).first().startsWith(daysAgo(40) + " 09:00:00  Deposit"))
    }

    @Test
    fun transactionsListTheMoneyMoves() {
        val main = login()
        openFromDrawer(main, DrawerItems.TRANSACTIONS, main.transactionsFragment)
        AppRun.waitFor("the transactions") { lines(main.transactionsFragment).size == 4 }
        assertEquals(listOf("Deposit", "Bonus", "Credit", "Withdrawal"), lines(main.transactionsFragment).map { it.split("  ")[1] })
    }

    @Test
    fun reportsShowTheAccountsFigures() {
        val main = login()
        openFromDrawer(main, DrawerItems.REPORTS, main.reportsFragment)
        AppRun.waitFor("the report") { lines(main.reportsFragment).isNotEmpty() }
        val balance = AppRun.server.findUser("historian", "Demo Broker")!!["standing"].asJsonObject["balance"].asDouble
        assertEquals("Balance: " + String.format(java.util.Locale.US, "%,.2f", balance), lines(main.reportsFragment).first())
    }

    @Test
    fun portfolioTabsSwitchTheRowsAndKeepTheTabChosen() {
        val main = login()
        val portfolio = main.portfolioFragment
        openFromDrawer(main, DrawerItems.PORTFOLIO, portfolio)
        assertEquals(1, portfolio.mAdapter.mode)
        portfolio.binding.spinner.setSelection(0)
        AppRun.waitFor("the fund balance tab") { portfolio.selectedTab == 0 }
        assertEquals(0, portfolio.mAdapter.mode)
        // header, the tab's items (or the placeholder when there is none), summary
        val items = PortfolioRepository.getItems().size
        assertEquals(items + if (items == 0) 3 else 2, portfolio.mAdapter.itemCount)
        // shown again, it keeps the tab chosen
        openFromDrawer(main, 1L, main.watchlistFragment)
        openFromDrawer(main, DrawerItems.PORTFOLIO, portfolio)
        assertEquals(0, portfolio.binding.spinner.selectedItemPosition)
        assertEquals(0, portfolio.mAdapter.mode)
    }

    @Test
    fun anOrderRowShownAfterTheDealsTabShowsItsStopLossAndTakeProfit() {
        val (_, history) = openHistory()
        val tabs = history.binding.tabStrip
        history.binding.searchView.setQuery("buy", false)
        idle()
        // deals: the Buy openings and closings, each row showing one of its two prices
        tabs.getChildAt(3).performClick()
        waitRows(history, 3)
        assertTrue(holders(history).all {
            it.binding.openPriceText.visibility != View.VISIBLE || it.binding.closePriceText.visibility != View.VISIBLE
        })
        // no deal matches: the rows are set aside for reuse
        history.binding.searchView.setQuery("gbp", false)
        idle()
        assertEquals(0, history.getAdapter().itemCount)
        AppRun.layOut(history.binding.recyclerView, 20000)
        // orders: the cancelled GBPUSD Buy Limit, SL 1.24 and TP 1.27, in a reused row
        tabs.getChildAt(2).performClick()
        waitRows(history, 1)
        val order = holders(history).single().binding
        assertTrue(order.titleText.text.startsWith("GBPUSD"))
        assertEquals(View.VISIBLE, order.openPriceText.visibility)
        assertEquals(View.VISIBLE, order.closePriceText.visibility)
        assertTrue(order.openPriceText.text.startsWith("1.24"))
        assertTrue(order.closePriceText.text.startsWith("1.27"))
    }

    @Test
    fun thePortfolioShownAgainKeepsOneRowSpacingAndOneListOnThePriceFeed() {
        val main = login()
        val portfolio = main.portfolioFragment
        openFromDrawer(main, DrawerItems.PORTFOLIO, portfolio)
        assertEquals(1, portfolio.binding.recycler.itemDecorationCount)
        val observers = SymbolPriceFeed.observable.countObservers()
        // hidden and shown twice: every show builds the list's adapter again
        repeat(2) {
            openFromDrawer(main, 1L, main.watchlistFragment)
            openFromDrawer(main, DrawerItems.PORTFOLIO, portfolio)
        }
        assertEquals(1, portfolio.binding.recycler.itemDecorationCount)
        assertEquals(observers, SymbolPriceFeed.observable.countObservers())
    }
}
