/*
 * Drives the logged-in app under Robolectric against a test backend that publishes over a real
 * Redis server. It checks that price ticks, account transactions, notes, session ends, key changes
 * and Redis outages reach the screen. Each test starts with loginWithFeeds, which waits until
 * every connect job in RedisConnectionManager.scope has finished and both the price and client
 * feeds report subscribed. Only after that can a message published through feeds be heard. Waits
 * go through AppRun.waitFor, and several helpers move the main looper's clock so posted UI work
 * and delayed connects run. withRedisStopped takes Redis down for its block and restarts it in a
 * finally block, so later tests find it running.
 */
package com.lanredor.arktrader

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import com.lanredor.arktrader.data.RedisConnectionManager
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProcess
import standin.feeds
import unnamed.AppContext
import unnamed.FinancialStore

/** From the app's start: the price and client feeds over Redis, with the stand-in backend publishing. */
@RunWith(RobolectricTestRunner::class)
class FeedsTest {

    /**
     * A getter, so each use reads the current AppRun.server rather than one captured when the test
     * object was built.
     */
    private val feeds get() = AppRun.server.feeds

    /** Logs in, then waits until both feeds listen (the login's reconnect included) and what they asked for is answered. */
    private fun loginWithFeeds(): MainActivity {
        val main = AppRun.loginToMain()
        // Login alone is not enough: Redis pub/sub keeps nothing for channels nobody listens to,
        // so a message published before both subscriptions are active would be lost.
        waitForFeeds()
        AppRun.settle()
        return main
    }

    /** Waits until the feeds listen, moving the main looper's clock on for the app's delayed connects. */
    private fun waitForFeeds() = AppRun.waitFor("the feeds") {
        // Each poll moves the main looper on by 100 ms. Without this, work the app posts with a
        // delay would not run, because the Robolectric looper clock only moves when the test moves
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // All three must hold at once: no child job of the connection scope still active, so no
        // connect is in flight that could replace a feed, and both subscribers subscribed. A null
        // feed makes its comparison false, so the wait goes on.
        RedisConnectionManager.scope.coroutineContext.job.children.none { it.isActive } &&
            RedisConnectionManager.priceFeed?.subscriber?.isSubscribed == true &&
            RedisConnectionManager.clientFeed?.subscriber?.isSubscribed == true
    }

    /**
     * Returns the last dialog Robolectric recorded only while it is on screen, so an earlier,
     * dismissed dialog reads as null.
     */
    private fun shownDialog(): AlertDialog? = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing }

    /**
     * Uses Locale.US so the decimal separator is a dot whatever the device locale: price(1.0854,
     * 5) gives "1.08540".
     */
    private fun price(value: Double, digits: Int) = String.format(Locale.US, "%.${digits}f", value)

    /** A long press on the first sticky-script slot pins the first symbol there. */
    private fun pinFirstSymbol(main: MainActivity) {
        // The long press opens a chooser dialog, and item 0 is its first symbol, which the first
        // test expects to be EURUSD.
        main.binding.scriptOneLayout.performLongClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
    }

    /** The backend's tick reaches the symbol, then the quotes list and the pinned sticky script show its price. */
    private fun tickReaches(main: MainActivity) {
        // Takes the backend's tick entry for ID 1; first throws, failing the test, if the tick
        // holds no such entry.
        val tick = feeds.tick().map { it.asJsonObject }.first { it["ID"].asInt == 1 }
        val symbol = SymbolRepository.findById(1)!!
        // Waits until the repository's symbol carries exactly the tick's bid and ask, which proves
        // the price feed delivered it.
        AppRun.waitFor("the tick") { symbol.bid == tick["Bid"].asDouble && symbol.ask == tick["Ask"].asDouble }
        // The screen shows bidWithSpread, not the raw bid, at the symbol's own digits, so the
        // expected text is built the same way.
        val shown = price(symbol.bidWithSpread, symbol.decimalDigits)
        AppRun.waitFor("the new price on screen") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Both the quotes list and the pinned slot must show the price, so an update that
            // reaches only one of them fails the wait.
            StartApp.visibleTexts(main.watchlistFragment.binding.recyclerView).contains(shown) &&
                main.binding.scriptOnePrice.text.toString() == shown
        }
    }

    @Test
    fun pricesFromTheBackendMoveTheQuotesAndTheStickyScript() {
        val main = loginWithFeeds()
        pinFirstSymbol(main)
        assertEquals("EURUSD", main.binding.scriptOneName.text.toString())

        tickReaches(main)
        // Compares with zero tolerance against the bid of the first entry in the backend's symbols
        // data.
        assertEquals(AppRun.server.data["symbols"].asJsonArray[0].asJsonObject["bid"].asDouble, SymbolRepository.findById(1)!!.bid, 0.0)
    }

    @Test
    fun aDepositAndACreditAtTheBackendChangeTheSummary() {
        val main = loginWithFeeds()
        // The baseline is read before publishing, so the expectations hold whatever balance and
        // credit the account starts with.
        val before = FinancialStore.standing.balance to FinancialStore.standing.credit

        // Type "1" is expected to raise the balance and type "3" the credit. The texts compare at
        // two decimals: a balance of 10000.00 must show 10250.00.
        feeds.transaction("demo", "1", 250.0)
        AppRun.waitFor("the deposit") { main.summaryBinding.balanceValue.text == String.format(Locale.US, "%.2f", before.first + 250) }
        feeds.transaction("demo", "3", 40.0)
        AppRun.waitFor("the credit") { main.summaryBinding.creditValue.text == String.format(Locale.US, "%.2f", before.second + 40) }
    }

    @Test
    fun changedAndCancelledTransactionsAndOtherAccountsMessages() {
        val main = loginWithFeeds()
        val credit = FinancialStore.standing.credit
        val bonus = FinancialStore.standing.bonus
        fun creditShown(value: Double) = main.summaryBinding.creditValue.text == String.format(Locale.US, "%.2f", value)

        // Type "4" of 200 lowers credit by 200, and its trxId is kept so the same entry can be
        // changed and cancelled. Changing it to 50 must leave credit only 50 below the start, not
        // 250 below, so the new amount replaces the old one. Cancelling brings credit back to the
        // start.
        val out = feeds.transaction("demo", "4", 200.0)["trxId"].asInt
        AppRun.waitFor("the credit out") { creditShown(credit - 200) }
        feeds.changeTransaction(out, 50.0)
        AppRun.waitFor("the changed amount") { creditShown(credit - 50) }
        feeds.cancelTransaction(out)
        AppRun.waitFor("the cancellation") { creditShown(credit) }

        // A bonus for another client on the broadcast channel leaves this account as it is; the next one counts.
        feeds.publish("clients_reflection", """{"FUNCTION_TOKEN":"11","AFFECTED_ID":"999","data":{"trxAmount":"70","":"6"}}""")
        // Type "6" adds 30 to the bonus. Had the message for AFFECTED_ID 999 counted, the bonus
        // would be 100 above the start and this wait would time out.
        val own = feeds.transaction("demo", "6", 30.0)
        AppRun.waitFor("the bonus") { main.summaryBinding.bonusValue.text == String.format(Locale.US, "%.2f", bonus + 30) }
        assertEquals(bonus + 30, FinancialStore.standing.bonus, 0.001)
        feeds.cancelTransaction(own["trxId"].asInt)
        // Cancelling must bring the stored bonus back to exactly its starting value.
        AppRun.waitFor("the bonus cancelled") { FinancialStore.standing.bonus == bonus }
    }

    @Test
    fun aNoteFromTheBackendIsShown() {
        loginWithFeeds()
        feeds.note("demo", "Maintenance", "The market closes early today.")
        AppRun.waitFor("the note") { shownDialog()?.findViewById<TextView>(android.R.id.message)?.text == "The market closes early today." }
    }

    @Test
    fun theBackendEndingTheSessionLogsOut() {
        val main = loginWithFeeds()
        // Ending the session must finish the main screen, mark the logout as forced and drop the
        // price feed. AppRun.next is then given the login screen as the next activity.
        feeds.endSession("demo")
        AppRun.waitFor("the logout") { main.isFinishing }
        assertTrue(UserRepository.forcedLogout)
        assertNull(RedisConnectionManager.priceFeed)
        AppRun.next(main, LoginActivity::class.java)
    }

    @Test
    fun aNewRedisKeyReconnectsTheFeeds() {
        val main = loginWithFeeds()
        val before = RedisConnectionManager.priceFeed
        // The key differs on each run, so it always differs from the current one.
        feeds.changeRedisKey("demo", "key-demo-" + System.nanoTime())
        // The old feed must go away first; waiting only for "subscribed" could pass on the old,
        // still-subscribed feed.
        AppRun.waitFor("the disconnect") { RedisConnectionManager.priceFeed == null }
        waitForFeeds()
        // An identity check: the feed is a new object, not the old one resubscribed.
        assertFalse(before === RedisConnectionManager.priceFeed)
        pinFirstSymbol(main)
        tickReaches(main)
    }

    /** Stops Redis until [block] is done with the connection-lost dialog, then starts it again. */
    private fun withRedisStopped(block: (AlertDialog) -> Unit) {
        try {
            AppRun.redis.stop()
            val lost = AppContext.context().getString(R.string.connection_lost_message)
            AppRun.waitFor("the connection-lost dialog") { shownDialog()?.findViewById<TextView>(android.R.id.message)?.text == lost }
            val dialog = shownDialog()!!
            // The positive button is Reconnect; the callers press either it or the negative
            // button.
            assertEquals(dialog.context.getString(R.string.reconnect), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
            block(dialog)
        } finally {
            // Restarts Redis only if the block left it down, because the reconnect test starts it
            // itself before pressing the button.
            if (!AppRun.redis.isRunning()) AppRun.redis.start()
        }
    }

    @Test
    fun whenRedisIsBackReconnectConnectsAgain() {
        val main = loginWithFeeds()
        pinFirstSymbol(main)
        withRedisStopped { dialog ->
            AppRun.redis.start()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppRun.waitFor("the price feed") { RedisConnectionManager.priceFeed?.subscriber?.isSubscribed == true }
            AppRun.waitFor("the dialog to close") { !dialog.isShowing }
        }
        // Prices reach the pinned slot again over the new connection.
        tickReaches(main)
    }

    @Test
    fun reloadClearsTheLoginAndEndsTheApp() {
        loginWithFeeds()
        withRedisStopped { dialog ->
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The default "x" makes an absent key fail, so these checks need the keys present with
            // the checked value. ShadowProcess records the kill instead of ending the test run.
            assertEquals("", AppContext.prefs().pull("username", "x"))
            assertEquals("", AppContext.prefs().pull("password", "x"))
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
        }
    }
}
