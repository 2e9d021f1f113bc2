/*
 * Exercises the mailbox and the alerts against a test backend whose records sit in server.data as
 * JSON arrays. The tests read those arrays back to check what the app sent, changed or removed.
 * Tests that change records run inside keeping, which deep-copies the named arrays first and puts
 * the copies back in a finally block, so each test starts from the same mails, alerts and symbols.
 * records narrows an array to the demo user's entries, and column reads one TextView from each
 * laid-out row after settling the main looper. The firing test also queries Redis directly with
 * Jedis and disconnects the app's feeds at the end.
 */
package com.lanredor.arktrader

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.gson.JsonObject
import com.lanredor.arktrader.data.RedisConnectionManager
import com.lanredor.arktrader.view.AddAlertActivity
import com.lanredor.arktrader.view.MailComposerActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.ReadMailActivity
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.util.getDrawerItem
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import redis.clients.jedis.Jedis
import standin.movePrice
import unnamed.DrawerItems
import unnamed.AlertsCache

/**
 * From the app's start: the mailbox with its unread badge, its search, reading, writing and deleting a
 * mail; the alerts, a new price alert from the main menu and a frequent one from a symbol's menu, and an
 * alert that fires when the stand-in's price crosses it (told over Redis), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class MailAlertsTest {

    /**
     * Read on each access, so it follows AppRun.server rather than a value fixed when the test
     * object was built.
     */
    private val server get() = AppRun.server

    /** Runs [block] and then puts the stand-in's records under [keys] back as they were. */
    private fun <T> keeping(vararg keys: String, block: () -> T): T {
        // A deep copy is needed because the tests change JsonObjects in place, such as setting
        // mailRead; a shallow copy would share those changes and restore nothing.
        val saved = keys.associateWith { server.data[it].deepCopy() }
        try {
            return block()
        } finally {
            for ((key, records) in saved) {
                // JsonObject.add replaces the member under the same key, so the saved array comes
                // back even when the test replaced or edited it.
                server.data.add(key, records)
            }
        }
    }

    /**
     * The list holds the same JsonObject instances as server.data, so editing one edits the
     * backend's record.
     */
    private fun records(key: String): List<JsonObject> =
        server.data[key].asJsonArray.map { it.asJsonObject }.filter { it["userName"].asString == "demo" }

    private fun slider(main: MainActivity) = main.binding.slider as MaterialDrawerSliderView

    /** The number on the drawer's mail item, or null without a badge. */
    private fun mailBadge(main: MainActivity): String? =
        (slider(main).getDrawerItem(DrawerItems.MAIL) as PrimaryDrawerItem).badge?.textString?.toString()

    /**
     * Moves the main looper on by 50 ms so posted layout and list updates run before views are
     * read.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun list(root: View): RecyclerView = root.findViewById(R.id.recyclerView)

    /** The texts of the view [id] in the list's rows, top to bottom. */
    private fun column(list: RecyclerView, id: Int): List<String> {
        settle()
        // Reads only the RecyclerView's attached children, top to bottom, so a row not laid out is
        // not in the result.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun search(root: View, text: String) {
        // With submit false only the query text changes, which fires the query-text listener
        // without submitting.
        root.findViewById<SearchView>(R.id.searchView).setQuery(text, false)
    }

    private fun mailScreen(main: MainActivity): View {
        AppRun.tapDrawerItem(main, DrawerItems.MAIL)
        // The drawer tap must make the mail fragment the current one before its view is returned.
        assertSame(main.mailFragment, main.currentFragment)
        return main.mailFragment.requireView()
    }

    /** Taps the mail row with [subject]; returns the mail screen it opens once its body is shown. */
    private fun openMail(main: MainActivity, subject: String): ReadMailActivity {
        val list = list(mailScreen(main))
        AppRun.waitFor("the mails") { column(list, R.id.mailSubject).contains(subject) }
        // The row index equals the subject's position in column, because both walk the same
        // attached children in order.
        list.getChildAt(column(list, R.id.mailSubject).indexOf(subject)).performClick()
        val read = AppRun.next(main, ReadMailActivity::class.java)
        // The body is filled after the screen opens, so the activity is returned only once it
        // shows text.
        AppRun.waitFor("the body") { read.binding.bodyText.text.isNotEmpty() }
        return read
    }

    private fun alertsScreen(main: MainActivity): View {
        AppRun.tapDrawerItem(main, DrawerItems.ALERTS)
        assertSame(main.alertsFragment, main.currentFragment)
        return main.alertsFragment.requireView()
    }

    /** The alert rows' titles, once the list shows [count] of them. */
    private fun alertTitles(root: View, count: Int): List<String> {
        // Polls until the row count matches, then reads the titles once more for the caller.
        AppRun.waitFor("$count alerts") { column(list(root), R.id.titleView).size == count }
        return column(list(root), R.id.titleView)
    }

    /** The stand-in's bid of the symbol [id], with the symbol's digits. */
    private fun bid(id: Int): String {
        val symbol = server.data["symbols"].asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == id }
        // Builds the expected text from the backend's own record: a bid of 1.0854 with 5 digits
        // gives "1.08540".
        return String.format(Locale.US, "%." + symbol["decimalDigits"].asInt + "f", symbol["bid"].asDouble)
    }

    private fun pick(spinner: Spinner, text: String) {
        // Selects by the item's text; first throws if nothing matches, which fails the test.
        val position = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == text }
        spinner.setSelection(position)
        settle()
    }

    @Test
    fun theMailboxListsTheMailsNewestFirstAndTheDrawerCountsTheUnreadOnes() {
        val main = AppRun.loginToMain()
        // The expected order is the demo mails sorted by their mailDate text, descending.
        val mails = records("mails").sortedByDescending { it["mailDate"].asString }
        val unread = mails.count { !it["mailRead"].asBoolean }
        // Guards the test's premise: without an unread mail there would be no badge to check.
        assertTrue(unread > 0)
        AppRun.waitFor("the unread badge") { mailBadge(main) == unread.toString() }

        val list = list(mailScreen(main))
        AppRun.waitFor("the mails") { column(list, R.id.mailSubject) == mails.map { it["mailSubject"].asString } }
        assertEquals(mails.map { it["senderUsername"].asString }, column(list, R.id.mailSender))
        val markers = (0 until list.childCount).map { list.getChildAt(it).findViewById<ImageView>(R.id.mailMarker).imageAlpha }
        // An unread mail's marker is drawn at full alpha, 255, and a read one's at 0.
        assertEquals(mails.map { if (it["mailRead"].asBoolean) 0 else 255 }, markers)
        assertTrue(main.writeMailItem.isVisible)
    }

    @Test
    fun theMailSearchKeepsTheMailsWhoseSubjectOrSenderHoldsTheText() {
        val main = AppRun.loginToMain()
        val screen = mailScreen(main)
        // Waits for the full list first so a still-loading list is not taken for a filtered one.
        AppRun.waitFor("the mails") { column(list(screen), R.id.mailSubject).size == records("mails").size }

        // Matching ignores case: "DEPOSIT" finds the subject "Deposit received", and "desk" finds
        // the sender "Dealing desk".
        search(screen, "DEPOSIT")
        AppRun.waitFor("the search by subject") { column(list(screen), R.id.mailSubject) == listOf("Deposit received") }
        search(screen, "desk")
        AppRun.waitFor("the search by sender") { column(list(screen), R.id.mailSender).toSet() == setOf("Dealing desk") }
        search(screen, "")
        AppRun.waitFor("all mails again") { column(list(screen), R.id.mailSubject).size == records("mails").size }
    }

    @Test
    fun aTappedMailShowsItsBodyFromTheServerAndCountsAsReadFromThenOn() = keeping("mails") {
        val main = AppRun.loginToMain()
        val mail = records("mails").first { it["mailSubject"].asString == "Market hours change" }
        // Marks the mail unread in the backend's record itself, so the test does not depend on the
        // flag in the data; keeping restores it afterwards.
        mail.addProperty("mailRead", false)
        val unread = records("mails").count { !it["mailRead"].asBoolean }
        // After a section change, the badge is awaited to show the count that includes the edited
        // mail.
        AppRun.tapDrawerItem(main, DrawerItems.LOANS)
        AppRun.waitFor("the unread badge") { mailBadge(main) == unread.toString() }

        val read = openMail(main, "Market hours change")
        assertEquals("Market hours change", read.binding.subjectText.text.toString())
        assertEquals("Oil trades from 01:00 to 22:00 from Monday on.", read.binding.bodyText.text.toString())
        // The same record now reads as read, so opening the mail changed it at the backend.
        assertTrue(mail["mailRead"].asBoolean)

        read.finish()
        AppRun.tapDrawerItem(main, DrawerItems.LOANS)
        AppRun.tapDrawerItem(main, DrawerItems.MAIL)
        // takeIf turns 0 into null, matching mailBadge's null when there is no badge: 1 unread
        // before expects no badge, and 3 expects "2".
        AppRun.waitFor("the badge one lower") { mailBadge(main) == (unread - 1).takeIf { it > 0 }?.toString() }
    }

    @Test
    fun aWrittenMailIsSentToTheServerAndTheComposerCloses() = keeping("mails") {
        val main = AppRun.loginToMain()
        mailScreen(main)
        shadowOf(main).clickMenuItem(2131363400)
        val composer = AppRun.next(main, MailComposerActivity::class.java)
        composer.subjectInput.setText("Withdrawal question")
        composer.bodyInput.setText("When does my withdrawal arrive?")
        composer.submitButton.performClick()
        AppRun.waitFor("the mail sent") { composer.isFinishing }

        // The sent mail is expected at the end of the backend's array.
        val sent = server.data["mails"].asJsonArray.map { it.asJsonObject }.last()
        assertEquals("demo", sent["senderUsername"].asString)
        assertEquals("", sent["userName"].asString)
        assertEquals("Withdrawal question", sent["mailSubject"].asString)
        assertEquals("When does my withdrawal arrive?", sent["mailBody"].asString)
    }

    @Test
    fun aMailToAnUnknownUserOrWithoutSubjectIsRefusedAndTheComposerStaysOpen() = keeping("mails") {
        val main = AppRun.loginToMain()
        val count = server.data["mails"].asJsonArray.size()
        mailScreen(main)
        shadowOf(main).clickMenuItem(2131363400)
        val composer = AppRun.next(main, MailComposerActivity::class.java)
        composer.toInput.setText("nobody")
        composer.subjectInput.setText("Hello")
        // An unknown recipient is refused with a toast.
        composer.submitButton.performClick()
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "No such user: nobody" }

        composer.toInput.setText("")
        // A subject of a single space is then refused as missing. The composer stays open with its
        // button enabled, and the backend's mail count is unchanged.
        composer.subjectInput.setText(" ")
        composer.submitButton.performClick()
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "The subject is required." }
        assertFalse(composer.isFinishing)
        assertTrue(composer.submitButton.isEnabled)
        assertEquals(count, server.data["mails"].asJsonArray.size())
    }

    @Test
    fun aDeletedMailLeavesTheServerAndTheMailbox() = keeping("mails") {
        val main = AppRun.loginToMain()
        val read = openMail(main, "Deposit received")
        // Deleting from the reading screen finishes it.
        shadowOf(read).clickMenuItem(R.id.delete_mail)
        AppRun.waitFor("the deletion") { read.isFinishing }

        // The backend no longer holds that subject, and once the list drops it, the row count
        // equals the records left.
        assertTrue(records("mails").none { it["mailSubject"].asString == "Deposit received" })
        val list = list(main.mailFragment.requireView())
        AppRun.waitFor("the list without it") { !column(list, R.id.mailSubject).contains("Deposit received") }
        assertEquals(records("mails").size, column(list, R.id.mailSubject).size)
    }

    @Test
    fun theAlertsListShowsEachAlertsConditionOrFrequencyAndItsSearchFiltersBySymbol() {
        val main = AppRun.loginToMain()
        val screen = alertsScreen(main)
        val titles = alertTitles(screen, records("alerts").size)
        // A title joins the symbol with either its condition, with the price at five decimals, or
        // its frequency. An alert never hit shows "Hit date: N/A".
        assertTrue(titles.toString(), titles.contains("EURUSD,  Bid > 1.09000"))
        assertTrue(titles.toString(), titles.contains("XAUUSD,  Frequency: 1 hour"))
        assertTrue(column(list(screen), R.id.subtitleView).contains("Hit date: N/A"))

        search(screen, "xau")
        AppRun.waitFor("the search") { column(list(screen), R.id.titleView) == listOf("XAUUSD,  Frequency: 1 hour") }
    }

    @Test
    fun aPriceAlertAddedFromTheMainMenuIsSavedAndListed() = keeping("alerts") {
        val main = AppRun.loginToMain()
        val screen = alertsScreen(main)
        val count = records("alerts").size
        alertTitles(screen, count)
        shadowOf(main).clickMenuItem(2131361943)
        val form = AppRun.next(main, AddAlertActivity::class.java)
        // The form opens on the first symbol with the price prefilled from its bid, and choosing
        // another symbol refills it with that symbol's bid.
        assertEquals("EURUSD", form.symbolSpinner.selectedItem.toString())
        assertEquals(bid(1), form.priceInput.text.toString())
        pick(form.symbolSpinner, "GBPUSD")
        assertEquals(bid(2), form.priceInput.text.toString())
        pick(form.priceTypeSpinner, "Ask")
        pick(form.conditionSpinner, "<")
        form.priceInput.setText("1.25")
        form.submitButton.performClick()
        AppRun.waitFor("the alert saved") { form.isFinishing }

        val alert = records("alerts").last()
        // Checks the saved record's three stored codes and its exact price, 1.25.
        assertEquals(listOf(2, 2, 2), listOf(alert["symbolId"].asInt, alert["symbolType"].asInt, alert["alertConditionType"].asInt))
        assertEquals(1.25, alert["price"].asDouble, 0.0)
        // Leaving and reopening the section reloads the list, which now has one more row, with the
        // price shown as 1.25000.
        AppRun.tapDrawerItem(main, DrawerItems.LOANS)
        AppRun.tapDrawerItem(main, DrawerItems.ALERTS)
        assertTrue(alertTitles(screen, count + 1).contains("GBPUSD,  Ask < 1.25000"))
    }

    @Test
    fun aPriceAlertWithoutPriceIsNotSent() = keeping("alerts") {
        val main = AppRun.loginToMain()
        alertsScreen(main)
        val count = records("alerts").size
        shadowOf(main).clickMenuItem(2131361943)
        val form = AppRun.next(main, AddAlertActivity::class.java)
        form.priceInput.setText("")
        form.submitButton.performClick()
        // An empty price is refused on the form with a toast, and no alert is saved.
        assertEquals(form.getString(R.string.missing_fields_error), ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
        assertEquals(count, records("alerts").size)
    }

    @Test
    fun aFrequentAlertAddedFromASymbolsMenuIsSavedForThatSymbol() = keeping("alerts") {
        val main = AppRun.loginToMain()
        val menu = AppRun.symbolMenu(main, "XAUUSD")
        // The symbol menu's button opens the alert form preset to that symbol, and the frequent
        // kind hides the price input.
        menu.findViewById<View>(R.id.favoriteButton).performClick()
        val form = AppRun.next(main, AddAlertActivity::class.java)
        assertEquals("XAUUSD", form.symbolSpinner.selectedItem.toString())
        pick(form.kindSpinner, form.getString(R.string.alert_kind_frequent))
        assertEquals(View.GONE, form.priceInput.visibility)
        pick(form.frequencySpinner, "15 min")
        form.submitButton.performClick()
        AppRun.waitFor("the alert saved") { form.isFinishing }

        val alert = records("alerts").last()
        assertEquals(listOf(3, 0), listOf(alert["symbolId"].asInt, alert["symbolType"].asInt))
        assertEquals("15 min", alert["frequency"].asString)
    }

    @Test
    fun anAlertFiresWhenTheServersPriceCrossesItAndTheMessageOpensTheAlerts() {
        try {
            keeping("alerts", "symbols") {
                val channel = "clients_reflection_501"
                val main = AppRun.loginToMain()
                val (host, port) = AppRun.redis.address.split(":")
                // Polls Redis's PUBSUB NUMSUB for the app's client channel, opening and closing a
                // Jedis connection each time, so prices move only once the app can hear the alert.
                AppRun.waitFor("the app's client channel") { Jedis(host, port.toInt()).use { it.pubsubNumSub(channel)[channel] ?: 0L } > 0 }

                // The EURUSD alert watches for a bid above 1.09: a move below fires nothing.
                assertTrue(server.movePrice(1, 1.0895, 1.0897).isEmpty())
                // movePrice returns the alerts it fired: one, for the bid crossing 1.09 at 1.0903.
                assertEquals(1, server.movePrice(1, 1.0903, 1.0905).size)
                AppRun.waitFor("the alert's message") { snackbar(main.window.decorView) != null }
                val snackbar = snackbar(main.window.decorView)!!
                assertEquals("Alert 1 was triggered.", snackbar.messageView.text.toString())
                // The snackbar's action opens the alerts section.
                snackbar.actionView.performClick()
                settle()

                assertSame(main.alertsFragment, main.currentFragment)
                val screen = main.alertsFragment.requireView()
                val titles = alertTitles(screen, records("alerts").size)
                val row = list(screen).getChildAt(titles.indexOf("EURUSD,  Bid > 1.09000"))
                // The hit date is polled for, because the row may still show N/A when the list is
                // first read.
                AppRun.waitFor("the hit date") { row.findViewById<TextView>(R.id.subtitleView).text.toString() != "Hit date: N/A" }
                assertTrue(row.findViewById<TextView>(R.id.subtitleView).text.startsWith("Hit date: "))
                // The fired alert is disabled in the backend's record, which is why the later rise
                // to 1.0910 fires nothing.
                assertFalse(records("alerts").first { it["id"].asInt == 1 }["enable"].asBoolean)
                // A fired alert does not fire again.
                assertTrue(server.movePrice(1, 1.0910, 1.0912).isEmpty())
            }
        } finally {
            // Runs even when the test fails, so no feed connection to Redis outlives this test.
            RedisConnectionManager.disconnectAll()
        }
    }

    /**
     * Depth-first search of the view tree for the first snackbar content view; returns null if
     * none is attached.
     */
    private fun snackbar(root: View): SnackbarContentLayout? {
        if (root is SnackbarContentLayout) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) snackbar(root.getChildAt(i))?.let { return it }
        }
        return null
    }

    @Test
    fun aTickedAlertKeepsItsTickWhenTheSearchShowsAnotherAlertInItsRow() {
        val main = AppRun.loginToMain()
        val screen = alertsScreen(main)
        val titles = alertTitles(screen, records("alerts").size)
        val list = list(screen)
        // The top row's alert is ticked; the search then shows only the other alert, in that same (top) row.
        val ticked = AlertsCache.alerts.first { titles[0].startsWith(it.currency.name + ",") }
        val other = AlertsCache.alerts.first { it !== ticked }
        list.getChildAt(0).findViewById<View>(R.id.markerView).performClick()
        // Ticking sets the flag on the alert object itself.
        assertTrue(ticked.isChecked)
        search(screen, other.currency.name.lowercase(Locale.ROOT))
        AppRun.waitFor("the search") { column(list, R.id.titleView).size == 1 }
        // Once the search puts the other alert in the top row, the row's tick must not pass to it,
        // and the first alert stays ticked.
        assertFalse(other.isChecked)
        assertTrue(ticked.isChecked)
    }
}
