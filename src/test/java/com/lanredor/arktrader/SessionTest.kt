/*
 * Drives the app's login flows under Robolectric, from a cold start through the server list to the
 * main screen, against the server object that AppRun holds. The helpers share one pattern: act on
 * a screen's views, poll with AppRun.waitFor until the screen finishes or a dialog shows, then
 * take the activity it started through AppRun.next. startAndPickServer has to run before submit,
 * codeDialog or loginOn, because it returns the resumed login screen they act on. Tests that start
 * from AppRun.loginToMain skip it. The server's open sessions and the HTTP routes it answers are
 * read or changed directly, to check what the app did or to force a case.
 */
package com.lanredor.arktrader

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.RegisterActivity
import com.lanredor.arktrader.view.ResetPasswordActivity
import com.lanredor.arktrader.view.ServerListActivity
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.DrawerItems
import unnamed.PositionsCache
import com.sun.net.httpserver.HttpServer

/** From the app's start: two-factor login, register, reset password, logout, re-login, saved accounts, expired session. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    /**
     * Because this is a getter, each use reads whatever server AppRun holds at that moment instead
     * of a value captured when the test instance was built.
     */
    private val server get() = AppRun.server

    /** Starts the app and picks the server at [position] on the server list that opens first. */
    private fun startAndPickServer(position: Int = 0): LoginActivity {
        // Called before StartApp.launch so that its setting is already in place when the app
        // starts.
        AppRun.useStandIn()
        // The cast expects a cold start to land on the login screen. Any other first screen fails
        // here with a ClassCastException.
        val login = StartApp.launch() as LoginActivity
        // The login screen opens the server list itself; AppRun.next takes that started activity
        // as a ServerListActivity.
        val list = AppRun.next(login, ServerListActivity::class.java)
        // Both conditions are needed. The adapter must hold a row at position (so position 0 needs
        // at least one row), and the pull-to-refresh spinner must have stopped, so the click does
        // not land on a list that is still reloading.
        AppRun.waitFor("the server list") { list.binding.serverList.adapter.count > position && !list.binding.swipeRefreshLayout.isRefreshing }
        shadowOf(list.binding.serverList).performItemClick(position)
        // The list closes and the login screen is in front again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login)
        return login
    }

    /**
     * Fills both fields and taps the image view that sends the login. It does not wait; callers
     * poll for the outcome.
     */
    private fun submit(login: LoginActivity, userName: String, password: String) {
        login.binding.autoCompleteInput.setText(userName)
        login.binding.textInput.setText(password)
        login.binding.imageView.performClick()
    }

    /**
     * Gives null when no dialog was shown, when the newest one is closed, or when it lacks the
     * standard message view. That lets waitFor poll it.
     */
    private fun latestMessage(): String? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Waits for the message dialog, checks its text and closes it. */
    private fun expectMessage(expected: String) {
        // It waits for any showing dialog first and only then compares the text. A wrong message
        // therefore fails on the assertion, showing both texts, instead of timing out.
        AppRun.waitFor("the message \"$expected\"") { latestMessage() != null }
        assertEquals(expected, latestMessage())
        // Dismissing matters. latestMessage looks only at the newest dialog, and a leftover open
        // one would let the next expectMessage pass at once on the old text.
        ShadowDialog.getLatestDialog().dismiss()
    }

    /** Logs in on [login] and returns the main screen once its quotes are shown. */
    private fun loginOn(login: LoginActivity, userName: String, password: String): MainActivity {
        submit(login, userName, password)
        // A finishing login screen is the sign that the login went through. A refused login leaves
        // it open, and this wait fails.
        AppRun.waitFor("the login") { login.isFinishing }
        // A login screen the earlier session's logout asked for may be queued before the main screen.
        var intent = shadowOf(login).nextStartedActivity
        // nextStartedActivity consumes one intent per call. The loop therefore drops every queued
        // LoginActivity intent and stops at the first other intent, or at null.
        while (intent?.component?.className == LoginActivity::class.java.name) intent = shadowOf(login).nextStartedActivity
        // A null intent (nothing left in the queue) also fails this check.
        assertEquals(MainActivity::class.java.name, intent?.component?.className)
        // Builds the main screen from the exact intent the login screen sent, so its extras reach
        // onCreate. setup runs the activity through create, start and resume.
        val main = org.robolectric.Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Any row in the watchlist's recycler view counts as the quotes being shown.
        AppRun.waitFor("the quotes") { main.watchlistFragment.binding.recyclerView.childCount > 0 }
        return main
    }

    /**
     * The binding's slider field is cast so that drawer items can be selected by identifier.
     */
    private fun slider(main: MainActivity) = main.binding.slider as MaterialDrawerSliderView

    /** Submits the two-factor user "secure" on [login] and returns the code dialog that opens. */
    private fun codeDialog(login: LoginActivity): AlertDialog {
        submit(login, "secure", "secure123")
        AppRun.waitFor("the code dialog") { login.codeDialog?.isShowing == true }
        // The wait above proved the dialog non-null and showing, so the !! cannot throw unless the
        // field was reset in between.
        return login.codeDialog!!
    }

    @Test
    fun anAccountWithTwoFactorLoginAsksForTheCode() {
        val login = startAndPickServer()
        val dialog = codeDialog(login)
        val code = dialog.findViewById<EditText>(R.id.loginCodeInput)
        val send = dialog.findViewById<Button>(R.id.loginCodeButton)

        // An empty code is refused with the required-field message.
        send.performClick()
        expectMessage(login.getString(R.string.field_required_error))

        val right = standin.Totp.code("JBSWY3DPEHPK3PXP")
        // Shifts the right code by half of the code space, modulo one million, then pads it to six
        // digits. The result is always six digits and never equals the right code. For example,
        // 123456 becomes 623456, 700001 becomes 200001, and 034567 (toInt 34567) becomes 534567.
        code.setText(((right.toInt() + 500000) % 1000000).toString().padStart(6, '0'))
        send.performClick()
        expectMessage("Invalid two-factor code.")
        // A wrong code keeps the dialog open and the login screen running, so the user can try
        // again.
        assertTrue(dialog.isShowing && !login.isFinishing)

        // The code is computed again instead of reusing right, so it still holds if the time step
        // changed in between.
        code.setText(standin.Totp.code("JBSWY3DPEHPK3PXP"))
        send.performClick()
        AppRun.waitFor("the login") { login.isFinishing }
        // The main screen is the activity the finishing login screen started.
        val main = AppRun.next(login, MainActivity::class.java)
        AppRun.waitFor("the quotes") { main.watchlistFragment.binding.recyclerView.childCount > 0 }
        assertTrue(StartApp.visibleTexts(main.window.decorView).contains("AC-3072"))
        // Logging in with the code also records two-factor as on in AppManager. The code dialog is
        // closed along with the login screen.
        assertTrue(AppManager.instance.twoFactorEnabled)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aRegisteredUserCanLogIn() {
        val login = startAndPickServer()
        login.findViewById<View>(R.id.registerLink).performClick()
        val register = AppRun.next(login, RegisterActivity::class.java)
        // A time-based suffix below 100000 makes the name unlikely to match a user that an earlier
        // run already registered.
        val userName = "newbie" + System.nanoTime() % 100000
        // The name 'demo' already exists, so the first attempt gets the name-taken refusal.
        register.findViewById<EditText>(R.id.registerUserName).setText("demo")
        register.findViewById<EditText>(R.id.registerPassword).setText("pass123")
        register.findViewById<EditText>(R.id.registerEmail).setText("newbie@mail.example")
        register.findViewById<View>(R.id.registerButton).performClick()
        expectMessage("The user name demo is already taken.")
        // A refusal keeps the register screen open, so the name can be changed and sent again.
        assertFalse(register.isFinishing)

        // Only the name changes; the password and e-mail typed above stay in their fields.
        register.findViewById<EditText>(R.id.registerUserName).setText(userName)
        register.findViewById<View>(R.id.registerButton).performClick()
        AppRun.waitFor("the registration") { register.isFinishing }

        val main = loginOn(login, userName, "pass123")
        // After the login, the new user name is saved in preferences under 'username'.
        assertEquals(userName, AppContext.prefs().pull("username", ""))
        // The new account shows a 0.00 figure on the main screen.
        assertTrue(StartApp.visibleTexts(main.window.decorView).contains("0.00"))
    }

    @Test
    fun aPasswordResetIsSentAndItsResultShown() {
        val login = startAndPickServer()
        login.findViewById<View>(R.id.resetPasswordLink).performClick()
        val reset = AppRun.next(login, ResetPasswordActivity::class.java)
        reset.findViewById<EditText>(R.id.resetUserName).setText("forgetful")
        reset.findViewById<EditText>(R.id.resetEmail).setText("someone@mail.example")
        reset.findViewById<View>(R.id.resetButton).performClick()
        // The progress bar is visible as soon as the request is sent. It is hidden again once the
        // answer (here a refusal) comes back.
        assertEquals(View.VISIBLE, reset.resetPasswordBinding.progressBar.visibility)
        expectMessage("No user with this name and e-mail address.")
        assertEquals(View.GONE, reset.resetPasswordBinding.progressBar.visibility)

        // The e-mail now matches the user, so this reset succeeds.
        reset.findViewById<EditText>(R.id.resetEmail).setText("forgetful@mail.example")
        reset.findViewById<View>(R.id.resetButton).performClick()
        // Success shows as the reset screen starting another activity. peek leaves that intent
        // queued for the check below.
        AppRun.waitFor("the reset") { shadowOf(reset).peekNextStartedActivity() != null }
        assertEquals("Reset Password Success", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity takes the queued intent, which has to open the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(reset).nextStartedActivity.component?.className)
    }

    @Test
    fun logoutEndsTheSessionAndOpensTheLoginScreen() {
        val main = AppRun.loginToMain()
        // The token is kept before logging out so the server can be asked afterwards whether that
        // exact session ended.
        val token = ApiClient.token
        assertTrue(server.sessions.containsKey(token))
        // With fireOnClick set to true, selecting the logout item runs its click handler as a tap
        // would.
        slider(main).setSelection(DrawerItems.LOGOUT, true)
        AppRun.waitFor("the logout") { main.isFinishing }
        val login = AppRun.next(main, LoginActivity::class.java)
        // Logout ends the session on the server, marks the repository as logged out and empties
        // the positions cache.
        assertFalse(server.sessions.containsKey(token))
        assertTrue(UserRepository.isLoggedOut)
        assertTrue(PositionsCache.items.isEmpty())
        // The login screen comes back filled with the name of the user who just logged out.
        assertEquals("demo", login.binding.autoCompleteInput.text.toString())
    }

    @Test
    fun backFromAnotherAppTheMainScreenLogsInAgain() {
        val main = AppRun.loginToMain()
        val first = ApiClient.token
        val activityManager = main.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The only task that ActivityManager now reports has another package's activity on top, as
        // it would after the user switched away.
        val otherApp = ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName("other.app", "other.app.Main") }
        shadowOf(activityManager).setTasks(listOf(otherApp))
        val instrumentation = InstrumentationRegistry.getInstrumentation()

        // With automatic login on, the session is renewed without a stop at the login screen.
        AppContext.prefs().push("autoLogin", true)
        // Pausing and then resuming replays leaving the app and coming back. The activity itself
        // is not recreated.
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnResume(main)
        // Waits for a token that differs from the first one and that the server also holds as an
        // open session.
        AppRun.waitFor("the new session") { ApiClient.token != first && server.sessions.containsKey(ApiClient.token) }
        assertFalse(main.isFinishing)
        assertFalse(AppManager.instance.needsLogin)

        // Without it, the user logs in again on the login screen.
        AppContext.prefs().push("autoLogin", false)
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnResume(main)
        // With automatic login off, the main screen finishes, and the activity it started has to
        // be the login screen.
        AppRun.waitFor("the login screen") { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun aSavedAccountIsSwitchedToFromTheDrawer() {
        val demo = AppRun.loginToMain()
        // The app logs out first so that the login screen's server spinner can be changed.
        slider(demo).setSelection(DrawerItems.LOGOUT, true)
        AppRun.waitFor("the logout") { demo.isFinishing }
        val login = AppRun.next(demo, LoginActivity::class.java)
        // Idling the main looper lets the spinner's selection listener run and save the server
        // name checked below.
        login.binding.spinner.setSelection(1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Second Broker", AppContext.prefs().pull("selectedServerName", ""))
        // Logging in on the second server adds a second saved account next to demo. loginOn skips
        // the login screen that the logout queued.
        val second = loginOn(login, "second", "second123")

        val header = second.drawerManager.headerView
        // profiles is null until the header has loaded, and counts as zero until then.
        AppRun.waitFor("the saved accounts") { (header.profiles?.size ?: 0) >= 2 }
        header.findViewById<View>(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_small_first).performClick()
        // Switching accounts asks for confirmation first; the newest alert dialog is that
        // question.
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(second.getString(R.string.account_switch_message), latestMessage())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming logs out the current session, which finishes the main screen.
        AppRun.waitFor("the logout") { second.isFinishing }
        val again = AppRun.next(second, LoginActivity::class.java)
        // The login screen comes back filled with the saved account's name and with its server
        // selected.
        assertEquals("demo", again.binding.autoCompleteInput.text.toString())
        assertEquals("Demo Broker", AppContext.prefs().pull("selectedServerName", ""))
        // The saved account's server is the chosen one: its login opens the main screen.
        loginOn(again, "demo", "demo123")
    }

    @Test
    fun anExpiredSessionTakesTheUserToTheLoginScreen() {
        val main = AppRun.loginToMain()
        // Removing the token from the server's sessions makes the app's next request meet an ended
        // session, with no real timeout.
        server.sessions.remove(ApiClient.token)
        (main.binding.bottomNavigation as BottomNavigationView).selectedItemId = 2131362459
        AppRun.waitFor("the login screen") { main.isFinishing }
        // The repository records that the session expired, and the main screen hands over to the
        // login screen.
        assertTrue(UserRepository.sessionExpired)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun aTwoFactorCodeAnsweredWithAnErrorPageShowsTheServerErrorText() {
        val login = startAndPickServer()
        val dialog = codeDialog(login)
        // a proxy before the backend answers the code login with its own error page
        val http = standin.TradingServer::class.java.getDeclaredField("http").apply { isAccessible = true }.get(AppRun.server) as HttpServer
        // HttpServer sends each request to the context with the longest matching path, so this
        // handler receives /api/login even if a broader context also covers it.
        http.createContext("/api/login") { exchange ->
            val page = "<html><body><h1>502 Bad Gateway</h1></body></html>".toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html")
            // Passing the byte count fixes the Content-Length header before the body is written.
            exchange.sendResponseHeaders(502, page.size.toLong())
            // use closes the body stream, which ends the exchange.
            exchange.responseBody.use { it.write(page) }
        }
        try {
            dialog.findViewById<EditText>(R.id.loginCodeInput).setText(standin.Totp.code("JBSWY3DPEHPK3PXP"))
            dialog.findViewById<Button>(R.id.loginCodeButton).performClick()
            // For an HTML error answer, the app shows its own server_error_page text, and the code
            // dialog stays open for another try.
            expectMessage(login.getString(R.string.server_error_page))
            assertTrue(dialog.isShowing && !login.isFinishing)
        } finally {
            // The context is removed in finally, so later tests reach the normal login handling
            // even if an assertion above failed.
            http.removeContext("/api/login")
            // the screen is left: it no longer follows the next test's logins
            dialog.dismiss()
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login)
        }
    }
}
