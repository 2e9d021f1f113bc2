/*
 * Tests the screens before the main one: the login form shown on launch, and the server list that
 * loads from the backend and stores the chosen server's settings. It also covers the local field
 * check, the server's refusal of a wrong password, and a full login to the main screen.
 * startAndPickServer is the shared path. It calls AppRun.useStandIn, launches, expects the login
 * screen to open the server list by itself, waits for the two servers and taps one. The tap must
 * close the list and return to the same login instance, which the tests then fill through submit.
 */
package com.lanredor.arktrader

import android.app.AlertDialog
import android.widget.TextView
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.ServerListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.AppContext
import unnamed.AppPreferences

/** From the app's start: the login form, the server list, and the login to the main screen. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /** Starts the app and picks the server at [position] on the server list that opens first. */
    private fun startAndPickServer(position: Int): LoginActivity {
        AppRun.useStandIn()
        val login = StartApp.launch() as LoginActivity
        // AppRun.next takes the next activity the login screen started, which must be the server
        // list.
        val list = AppRun.next(login, ServerListActivity::class.java)
        // Waits for both entries and for the refresh spinner to stop, so the tap lands on a loaded
        // list that no refresh can still replace.
        AppRun.waitFor("the server list") { list.binding.serverList.adapter.count == 2 && !list.binding.swipeRefreshLayout.isRefreshing }
        shadowOf(list.binding.serverList).performItemClick(position)
        assertTrue(list.isFinishing)
        return login
    }

    private fun submit(login: LoginActivity, userName: String, password: String) {
        login.binding.autoCompleteInput.setText(userName)
        login.binding.textInput.setText(password)
        // The image view acts as the submit button.
        login.binding.imageView.performClick()
    }

    /**
     * Null when no dialog is showing, so waiting for a non-null message waits for a new dialog to
     * appear.
     */
    private fun latestMessage(): String? =
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun appStartsOnTheLoginForm() {
        val login = StartApp.launch() as LoginActivity
        assertTrue(login.binding.autoCompleteInput.isShown && login.binding.textInput.isShown && login.binding.imageView.isShown)
        assertTrue(StartApp.visibleTexts(login.window.decorView).containsAll(listOf("User name", "Password")))
    }

    @Test
    fun aServerPickedFromTheListIsStoredForTheLogin() {
        startAndPickServer(1)
        val prefs = AppContext.prefs()
        // Position 1 is the second broker. Each of its settings is stored under its own
        // preferences key, and AppPreferences.load reads the settings saved under the server's
        // name.
        assertEquals("Second Broker", prefs.pull("selectedServerName", ""))
        assertEquals(AppRun.server.base + "/api/", prefs.pull("SELECTED_SERVER_API_URL", ""))
        assertEquals(AppRun.redis.address, prefs.pull("SELECTED_SERVER_REDIS_HOST", ""))
        assertEquals("c3RhbmQtaW4=", prefs.pull("SELECTED_SERVER_REDIS_PW", ""))
        assertTrue(prefs.pull("SELECTED_SERVER_ForceUpdate", false))
        assertFalse(prefs.pull("selectedServerHideMilliSecs", true))
        assertTrue(AppPreferences.current.isExternalSupportURL)
        assertTrue(AppPreferences.load("Second Broker").supportURL.startsWith(AppRun.server.base))
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndAnEmptyFieldTheFieldError() {
        val login = startAndPickServer(0)
        // An empty password gets the field-required message, checked at once without a wait.
        submit(login, "demo", "")
        assertEquals(login.getString(R.string.field_required_error), latestMessage())
        // Dismissed so latestMessage returns null until the server's answer opens a new dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        submit(login, "demo", "wrong")
        AppRun.waitFor("the server's answer") { latestMessage() != null }
        assertEquals("Invalid user name or password.", latestMessage())
        // No activity was started, so the failed login stays on the form.
        assertTrue(shadowOf(login).nextStartedActivity == null)
    }

    @Test
    fun aLoginOpensTheMainScreenWithTheAccountAndTheSymbols() {
        val main = AppRun.loginToMain()

        // the quotes list laid out tall enough for every row (a small screen holds only the first)
        AppRun.layOut(main.watchlistFragment.binding.recyclerView)
        val texts = StartApp.visibleTexts(main.window.decorView)
        assertTrue(texts.containsAll(listOf("EURUSD", "GBPUSD", "XAUUSD", "AC-1024", "10000.00", "500.00")))
        assertFalse(texts.contains("Currencies"))
        assertEquals("demo", AppContext.prefs().pull("username", ""))
        // Only the logged-in account is listed.
        assertEquals(listOf("demo"), com.lanredor.arktrader.data.repository.AccountRepository.accounts.map { it.name })
        // The drawer header's email line carries the server's name.
        assertTrue((main.drawerManager.headerView.currentProfileEmail as TextView).text.contains("Demo Broker"))
    }
}
