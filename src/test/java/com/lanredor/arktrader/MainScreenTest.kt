/*
 * Drives the app's main screen under Robolectric, and every test begins with a fresh login through
 * AppRun.loginToMain against the test server reachable as AppRun.server. Private helpers turn
 * drawer taps, tab clicks, window touches and a pause and resume into work on the main looper,
 * then flush it with idle so each assertion reads settled state. Tests steer the screen through
 * AppContext.prefs(), which they seed before login and read back after actions. One test edits the
 * server's data and restores it in a finally block. Each check then reads views, menus, dialogs,
 * started intents, prefs or the server's user records.
 */
package com.lanredor.arktrader

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.view.AddAlertActivity
import com.lanredor.arktrader.view.AddSymbolActivity
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MailComposerActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.fragment.setDemo
import com.mikepenz.materialdrawer.util.getPosition
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.AppContext
import unnamed.DrawerItems
import unnamed.EulaFragment
import unnamed.InAppUpdate
import java.security.Permission

/** The main screen's jobs, each from the app's start: drawer, bottom bars, menus, summary, pages, updates, terms. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Drains the tasks queued on the main looper, so work that an action posts, such as a fragment
     * switch or a dialog, has run before the next assertion reads the screen.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps drawer item [id] and checks that [screen] is the section shown. */
    private fun opens(main: MainActivity, id: Long, screen: Fragment) {
        AppRun.tapDrawerItem(main, id)
        // The helper waits for the fragment to be both resumed and visible, because a section
        // switch can be posted, and an added but hidden fragment would still count as resumed.
        AppRun.waitFor("section $id") { screen.isResumed && screen.isVisible }
        // selectedSection must hold the tapped drawer id, so a tap that shows the right fragment
        // but does not record the section still fails.
        assertEquals(id, main.selectedSection)
    }

    private fun tapBottomItem(bar: View, itemId: Int) {
        // The tab view carries the menu item's id, so findViewById finds it, and performClick goes
        // through the same listener a real tap uses.
        bar.findViewById<View>(itemId).performClick()
        idle()
    }

    /** A finger's down and up on the window at the centre of [view], which only a view drawn over it can take. */
    private fun touch(main: MainActivity, view: View) {
        // getLocationInWindow fills the array with the view's left and top in window coordinates.
        // Half the size is added to reach the centre: a 40×40 view at (300, 10) is touched at
        // (320, 30).
        val at = IntArray(2).also(view::getLocationInWindow)
        AppRun.touch(main.window.decorView, at[0] + view.width / 2f, at[1] + view.height / 2f)
        idle()
    }

    /**
     * The binding's toolbar is cast to Toolbar to reach its menu, and the tests read item
     * visibility there after each section switch.
     */
    private fun toolbarMenu(main: MainActivity) = (main.binding.toolbar as Toolbar).menu

    /**
     * getLatestAlertDialog returns the newest alert dialog even after it was dismissed, so takeIf
     * yields null unless that dialog is still on screen.
     */
    private fun shownDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    /** The dialog on show with the title [title]. */
    private fun dialogTitled(title: String): AlertDialog = ShadowDialog.getShownDialogs()
        .filterIsInstance<AlertDialog>().last { it.isShowing && shadowOf(it).title == title }

    /**
     * Flattens a view tree depth first, parent before children. A group holding A and B, where A
     * holds C, gives [group, A, C, B]. The tests search dialogs and the window with it for a text
     * or a RatingBar.
     */
    private fun views(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)

    /** The screen goes to the background and comes back (the checks of onResume run again). */
    private fun leaveAndReturn(main: MainActivity) {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // onPause then onResume run through the instrumentation without stopping the activity. The
        // idle that follows runs anything onResume posted, such as a dialog.
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnResume(main)
        idle()
    }

    @Test
    fun drawerItemsOpenTheirScreensAndActions() {
        val main = AppRun.loginToMain()
        // Each step only depends on the activity's current section, so the order walks every
        // section once and ends on the watchlist.
        opens(main, DrawerItems.CHART, main.homeFragment)
        opens(main, DrawerItems.DEALS, main.dealsFragment)
        opens(main, DrawerItems.POSITIONS, main.positionsFragment)
        opens(main, DrawerItems.HISTORY, main.historyFragment)
        opens(main, DrawerItems.ALERTS, main.alertsFragment)
        opens(main, DrawerItems.MAIL, main.mailFragment)
        opens(main, DrawerItems.DEPOSIT, main.depositFragment)
        opens(main, DrawerItems.WITHDRAW, main.withdrawFragment)
        opens(main, DrawerItems.LOANS, main.loansFragment)
        opens(main, DrawerItems.PORTFOLIO, main.portfolioFragment)
        opens(main, DrawerItems.TRANSACTIONS, main.transactionsFragment)
        opens(main, DrawerItems.STATEMENT, main.statementFragment)
        opens(main, DrawerItems.REPORTS, main.reportsFragment)
        opens(main, DrawerItems.NEWS, main.newsFragment)
        opens(main, DrawerItems.CALCULATOR, main.calculatorFragment)
        opens(main, DrawerItems.LINKS, main.linksFragment)
        opens(main, DrawerItems.ABOUT, main.aboutFragment)
        // The watchlist has the raw id 1, the same value selectedSection holds after the bottom
        // bar's quotes tab.
        opens(main, 1L, main.watchlistFragment)

        // Support: the server's page inside the app, for this user and account
        AppRun.tapDrawerItem(main, DrawerItems.SUPPORT)
        AppRun.waitFor("the support page") { main.webViewFragment.isResumed }
        // The URL carries the logged-in user's name and account id as query parameters, here user
        // demo with id 1024.
        assertEquals(AppRun.server.base + "/pages/support?username=demo&id=1024", main.webViewFragment.url)

        AppRun.tapDrawerItem(main, DrawerItems.SHARE)
        // nextStartedActivity takes the oldest started intent not read yet, so each later read in
        // the same test gets the next one.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent in EXTRA_INTENT, and the !! fails the test if
        // there is none.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertEquals("Demo Broker", share.getStringExtra(Intent.EXTRA_SUBJECT))
        // Only the end of the text is checked, so the wording before it may change, but the store
        // link must end with this app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("play.google.com/store/apps/details?id=" + main.packageName))

        AppRun.tapDrawerItem(main, DrawerItems.LOGOUT)
        AppRun.waitFor("the login screen") { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun requestItemsAndTheExternalSupportPageOfAServerWithoutOnlinePages() {
        // server = 1 logs the cashier user in on another server set-up of the test server.
        val main = AppRun.loginToMain("cashier", "cashier123", server = 1)
        opens(main, DrawerItems.DEPOSIT_REQUESTS, main.depositRequestsFragment)
        opens(main, DrawerItems.CASH_REQUESTS, main.cashRequestFragment)
        val slider = main.binding.slider as MaterialDrawerSliderView
        // getPosition returns -1 for an identifier that is not in the drawer, so these lines show
        // that the deposit and withdraw items are left out for this account.
        assertEquals(-1, slider.getPosition(DrawerItems.DEPOSIT))
        assertEquals(-1, slider.getPosition(DrawerItems.WITHDRAW))

        // Support opens in the browser: the server says its page is external
        AppRun.tapDrawerItem(main, DrawerItems.SUPPORT)
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // This has the same query form as the in-app page, here for user cashier with account id
        // 8192, but it is handed to the browser as ACTION_VIEW data.
        assertEquals(AppRun.server.base + "/pages/support?username=cashier&id=8192", browser.dataString)
    }

    @Test
    fun bottomBarSwitchesDealsHistoryPositionsAndQuotes() {
        val main = AppRun.loginToMain()
        val bar = main.binding.bottomNavigation as BottomNavigationView
        // The quote-only bar stays gone when quote-only mode has not been set.
        assertEquals(View.GONE, (main.binding.quoteOnlyNavigation as View).visibility)
        for ((item, screen) in listOf(
            R.id.nav_deals to main.dealsFragment, R.id.nav_history to main.historyFragment,
            R.id.nav_positions to main.positionsFragment, R.id.nav_quotes to main.watchlistFragment
        )) {
            tapBottomItem(bar, item)
            AppRun.waitFor("the section of the bottom bar") { screen.isResumed && screen.isVisible }
            // selectedItemId must follow each tap. A selection listener that returns false keeps
            // the old tab, and that would fail here.
            assertEquals(item, bar.selectedItemId)
        }
        // The loop ends on the quotes tab, which leaves section 1 selected.
        assertEquals(1L, main.selectedSection)
        // every tab shows its word; "More", which drawer sections select, is no tab
        val words = listOf(R.string.drawer_quotes, R.string.drawer_deals, R.string.drawer_positions, R.string.drawer_history)
        // The words are compared as an ordered list. The tabs must read quotes, deals, positions
        // and history from start to end, even though the loop tapped them in another order.
        assertEquals(words.map(main::getString), StartApp.visibleTexts(bar))
    }

    @Test
    fun quoteOnlyBarSwitchesChartLinksAndQuotes() {
        // The pref is written before login so that it is already set when the main screen first
        // reads it.
        AppContext.prefs().push("SELECTED_QUOTE_ONLY", true)
        val main = AppRun.loginToMain()
        val bar = main.binding.quoteOnlyNavigation as BottomNavigationView
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(View.GONE, (main.binding.bottomNavigation as View).visibility)
        // In this mode the account summary is hidden as well as the normal bottom bar.
        assertEquals(View.GONE, main.binding.summaryLayout.visibility)
        for ((item, screen) in listOf(R.id.nav_chart to main.homeFragment, R.id.nav_links to main.linksFragment, R.id.nav_quote_only_quotes to main.watchlistFragment)) {
            tapBottomItem(bar, item)
            AppRun.waitFor("the section of the quote-only bar") { screen.isResumed && screen.isVisible }
        }
        // the drawer of this mode: quotes, chart, links, share and log out
        val slider = main.binding.slider as MaterialDrawerSliderView
        // -1 means the item is absent and any index from 0 up means it is present, so deals is
        // dropped here and links is kept.
        assertEquals(-1, slider.getPosition(DrawerItems.DEALS))
        assertTrue(slider.getPosition(DrawerItems.LINKS) >= 0)
    }

    @Test
    fun optionsMenusFollowTheSection() {
        val main = AppRun.loginToMain()
        val menu = toolbarMenu(main)
        // The options menu is filled after the activity starts. findItem returns null until then,
        // so the test waits for the edit item before reading any item.
        AppRun.waitFor("the options menu") { menu.findItem(R.id.edit) != null }
        assertTrue(menu.findItem(R.id.edit).isVisible && menu.findItem(R.id.action_add_symbol).isVisible)
        assertFalse(menu.findItem(R.id.write_mail).isVisible)
        // performIdentifierAction runs the item's handler the way a menu tap would.
        menu.performIdentifierAction(R.id.action_add_symbol, 0)
        assertEquals(AddSymbolActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // deals: sorting by name, then by time
        tapBottomItem(main.binding.bottomNavigation as View, R.id.nav_deals)
        assertTrue(menu.findItem(R.id.sort_name).isVisible)
        assertFalse(menu.findItem(R.id.edit).isVisible)
        // Choosing sort by name stores isSortByName and swaps the two sort items, so the menu then
        // offers only sorting by time.
        menu.performIdentifierAction(R.id.sort_name, 0)
        // The default of false means this holds only if the tap actually wrote true.
        assertTrue(AppContext.prefs().pull("isSortByName", false))
        assertTrue(menu.findItem(R.id.sort_time).isVisible && !menu.findItem(R.id.sort_name).isVisible)

        // history: the filter and the custom period
        tapBottomItem(main.binding.bottomNavigation as View, R.id.nav_history)
        assertTrue(menu.findItem(R.id.filter).isVisible && menu.findItem(R.id.custom_time).isVisible)

        // alerts: add an alert
        opens(main, DrawerItems.ALERTS, main.alertsFragment)
        assertTrue(menu.findItem(R.id.action_add).isVisible)
        menu.performIdentifierAction(R.id.action_add, 0)
        assertEquals(AddAlertActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // mail: write a mail
        opens(main, DrawerItems.MAIL, main.mailFragment)
        // Moving from alerts to mail hides the alerts' add item, so each item belongs to one
        // section at a time.
        assertTrue(menu.findItem(R.id.write_mail).isVisible && !menu.findItem(R.id.action_add).isVisible)
        menu.performIdentifierAction(R.id.write_mail, 0)
        assertEquals(MailComposerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun backOpensTheDrawerThenASecondBackExits() {
        val main = AppRun.loginToMain()
        // The first back press does not leave. exitPressed counts the press, and a toast asks for
        // a second one.
        main.onBackPressed()
        idle()
        assertEquals(1, main.exitPressed)
        assertEquals(main.getString(R.string.back_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)

        // the second press ends the app: its exit is caught here
        val previous = System.getSecurityManager()
        var exitStatus: Int? = null
        try {
            // This manager permits every permission check. checkExit records the status and
            // throws, so System.exit comes back to the test as a SecurityException instead of
            // ending the JVM.
            System.setSecurityManager(object : SecurityManager() {
                override fun checkPermission(perm: Permission) {}
                override fun checkExit(status: Int) {
                    exitStatus = status
                    throw SecurityException("exit")
                }
            })
        } catch (unsupported: UnsupportedOperationException) {
            // Java versions that disallow installing a security manager throw
            // UnsupportedOperationException here. assumeTrue(false) then skips the test rather
            // than failing it.
            assumeTrue("this Java cannot catch the exit", false)
        }
        try {
            // The second press reaches System.exit, which surfaces as the caught exception. The
            // checks below show that finishing and logging out were already done before the exit
            // call.
            main.onBackPressed()
        } catch (expected: SecurityException) {
        } finally {
            System.setSecurityManager(previous)
        }
        // Status 0 is the normal exit code that System.exit received.
        assertEquals(0, exitStatus)
        assertTrue(main.isFinishing)
        assertTrue(UserRepository.isLoggedOut)
    }

    @Test
    fun accountSummaryShowsTheAccountAndFoldsOnTaps() {
        // touch() sends its event to whatever is on top at the icon's centre, so this flag is set
        // before login for the touches below to reach the icon.
        AppContext.prefs().push("SUMMARY_ICON_INTRO_SEEN", true)
        val main = AppRun.loginToMain()
        val summary = main.summaryBinding
        // The account id 1024 is shown with the AC- prefix.
        assertEquals("AC-1024", summary.accountValue.text.toString())
        val standing = AppRun.server.findUser("demo", "Demo Broker")!!["standing"].asJsonObject
        // The expected text is built from the server's own record, with two decimals and US
        // formatting, so a comma decimal separator or a rounding change fails. trim drops any
        // padding around the shown value.
        assertEquals("%.2f".format(java.util.Locale.US, standing["credit"].asDouble), summary.creditValue.text.toString().trim())
        assertEquals("%.2f".format(java.util.Locale.US, standing["bonus"].asDouble), summary.bonusValue.text.toString().trim())
        assertTrue(summary.balanceLabel.text.contains("($)"))
        // no positions: a margin level under 100% shows the values in the alert colour
        assertEquals(main.getColor(R.color.alertRed), summary.balanceValue.currentTextColor)

        val summaryIcon = main.binding.summaryIcon
        // The first touch hides the summary and stores isSummaryShowed as false, and the second
        // touch brings it back.
        touch(main, summaryIcon)
        assertEquals(View.GONE, main.binding.summaryLayout.visibility)
        // The default of true means the pref must really have been written as false.
        assertFalse(AppContext.prefs().pull("isSummaryShowed", true))
        touch(main, summaryIcon)
        assertEquals(View.VISIBLE, main.binding.summaryLayout.visibility)

        // A click on the summary itself folds only its detail rows and stores isSummaryExpanded,
        // while the summary stays visible.
        main.binding.summaryLayout.performClick()
        assertEquals(View.GONE, summary.detailsRowTop.visibility)
        assertFalse(AppContext.prefs().pull("isSummaryExpanded", true))
        main.binding.summaryLayout.performClick()
        assertEquals(View.VISIBLE, summary.detailsRowTop.visibility)
    }

    @Test
    fun bottomBarWordsReadAtNightWithTheSummaryShownAndHidden() {
        AppContext.prefs().push("SUMMARY_ICON_INTRO_SEEN", true)
        // "+night" adds the night qualifier to the current configuration, so night resources apply
        // when the activity starts.
        RuntimeEnvironment.setQualifiers("+night")
        val main = AppRun.loginToMain()
        val bar = main.binding.bottomNavigation as BottomNavigationView
        // The first round measures the shown summary. The touch at the end of each round flips it,
        // so the second round measures it hidden, and the pref read at each round's start confirms
        // which state is measured.
        for (summaryShown in listOf(true, false)) {
            assertEquals(summaryShown, AppContext.prefs().pull("isSummaryShowed", true))
            // Asking for state_enabled alone returns the colour for enabled tabs that are not
            // selected. 0 is the fallback if no entry matches.
            val words = bar.itemTextColor!!.getColorForState(intArrayOf(android.R.attr.state_enabled), 0)
            // The background must be a plain ColorDrawable for the cast to work. The ratio
            // ColorUtils gives runs from 1 to 21, and 4.5 is the usual minimum for body text.
            val contrast = ColorUtils.calculateContrast(words, (bar.background as ColorDrawable).color)
            assertTrue("unselected tabs' words contrast $contrast", contrast >= 4.5)
            touch(main, main.binding.summaryIcon as View)
        }
    }

    @Test
    fun stickyScriptIsPickedOnTapAndOpensItsMenu() {
        val main = AppRun.loginToMain()
        // no script pinned yet (the pins are kept between runs)
        main.mainViewModel.stickyScriptsRepository.pin("script1", null)
        idle()
        main.binding.scriptOneLayout.performClick()
        // Item 0 of the picker is expected to become EURUSD in the slot.
        shadowOf(shownDialog()!!).clickOnItem(0)
        idle()
        AppRun.waitFor("the sticky script") { main.binding.scriptOneName.text.toString() == "EURUSD" }

        // a tap on the pinned script opens its menu, a long press picks another
        main.binding.scriptOneLayout.performClick()
        // A tap on a filled slot opens a dialog menu instead of the picker, so the latest dialog
        // is that menu.
        val menu = ShadowDialog.getLatestDialog()
        assertTrue(menu.isShowing)
        // The menu must show the pinned script's name somewhere in its views.
        assertTrue(views(menu.window!!.decorView).any { it is TextView && it.text.toString() == "EURUSD" })
        menu.dismiss()
        main.binding.scriptOneLayout.performLongClick()
        // The long press reopens the picker, and item 1 is expected to be GBPUSD.
        shadowOf(shownDialog()!!).clickOnItem(1)
        idle()
        AppRun.waitFor("the other sticky script") { main.binding.scriptOneName.text.toString() == "GBPUSD" }
    }

    @Test
    fun demoAccountAlertShowsWhenTheAccountIsInDemoMode() {
        val main = AppRun.loginToMain()
        // Right after login the demo message must not be on show. Any other alert passes, because
        // takeIf drops dialogs whose message differs.
        assertNull(shownDialog()?.takeIf { it.findViewById<TextView>(android.R.id.message)?.text == main.getString(R.string.demo_account_message) })
        // the settings' demo switch asks the server for demo mode
        var done = false
        // The callback sets done once the server has answered the demo request.
        UserRepository.setDemo(true) { done = true }
        AppRun.waitFor("demo mode") { done }
        assertTrue(AppManager.instance.isDemo)

        // The alert comes up on the next resume rather than at once, so the test leaves the screen
        // and returns to run onResume.
        leaveAndReturn(main)
        val alert = shownDialog()!!
        assertEquals(main.getString(R.string.demo_account_message), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun aNewerServerBuildIsDownloadedAndInstalled() {
        // The first server's settings are edited in place in the test server's data. The finally
        // block removes both keys so that later logins see no update.
        val settings = AppRun.server.data["servers"].asJsonArray[0].asJsonObject["settings"].asJsonObject
        settings.addProperty("androidURL", AppRun.server.base + "/files/update.apk")
        settings.addProperty("androidBuild", "2.1.7.0")
        try {
            val main = AppRun.loginToMain()
            val dialog = dialogTitled(main.getString(R.string.update_available_title))
            assertEquals(main.getString(R.string.update_available_message), shadowOf(dialog).message)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()

            // the app may not install packages yet: the user allows it in the settings
            val settingsScreen = shadowOf(main).nextStartedActivityForResult
            // The app opens the unknown-sources settings for a result. The test then allows
            // installs and returns RESULT_OK, as if the user came back from that screen.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settingsScreen.intent.action)
            shadowOf(main.packageManager).setCanRequestPackageInstalls(true)
            shadowOf(main).receiveResult(settingsScreen.intent, android.app.Activity.RESULT_OK, null)

            // downloadId stays -1 until the download is enqueued, so the wait ends once
            // DownloadManager has returned an id.
            AppRun.waitFor("the download") { AppManager.instance.downloadId != -1L }
            val downloads = main.getSystemService(DownloadManager::class.java)
            val request = shadowOf(downloads).getRequest(AppManager.instance.downloadId)
            assertEquals(AppRun.server.base + "/files/update.apk", shadowOf(request).uri.toString())

            // the system downloads the file and reports it
            shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
            // The broadcast carries the same download id, so the app can match it to its own
            // download before it opens the installer.
            main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, AppManager.instance.downloadId))
            idle()
            // The install intent is read from the application's shadow rather than the activity's,
            // since that is where it is recorded.
            val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
        } finally {
            settings.remove("androidURL")
            settings.remove("androidBuild")
        }
    }

    @Test
    fun ratingPromptShowsSevenDaysAfterTheInstall() {
        // 86400000 ms is one day, so the install date is set eight days back, one day past the
        // seven the prompt waits for.
        AppContext.prefs().push("installedDate", System.currentTimeMillis() - 8 * 86400000L)
        val main = AppRun.loginToMain()
        val prompt = dialogTitled("Enjoying Demo Broker?")
        // single() fails if the prompt holds no rating bar or more than one.
        views(prompt.window!!.decorView).filterIsInstance<RatingBar>().single().rating = 5f
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The sequence pops started intents until the first ACTION_VIEW and skips any others
        // started before it. It ends at null, so first throws if no such intent was started.
        val store = generateSequence { shadowOf(main).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=" + main.packageName, store.dataString)
    }

    @Test
    fun inAppUpdateOffersTheRestartOfADownloadedUpdate() {
        val main = AppRun.loginToMain()
        val update: InAppUpdate = main.inAppUpdate
        // the store (Play's own fake) has a newer build; the check asks for the flexible flow
        val store = FakeAppUpdateManager(main)
        // The fake manager replaces the update's manager before the check. As a registered
        // listener, the update receives the install states the fake reports.
        update.appUpdateManager = store
        store.registerListener(update)
        store.setUpdateAvailable(2170)
        // Passing the fake's info to onUpdateInfo runs the app's own decision. A visible
        // confirmation dialog afterwards shows that it started the flexible flow.
        update.onUpdateInfo(store.appUpdateInfo.result)
        assertTrue(store.isConfirmationDialogVisible)
        // These three calls move the fake through acceptance, download start and completion, each
        // reported to the listener. After completion the app shows a restart action.
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        idle()

        // The restart action is found by its text anywhere in the window's views.
        val restart = views(main.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == main.getString(R.string.update_restart) }
        restart.performClick()
        // The fake shows its install splash only once the update is completed through it, so this
        // proves the tap asked for the install.
        assertTrue(store.isInstallSplashScreenVisible)
    }

    @Test
    fun grantedNotificationsSendTheDeviceTokenToTheServer() {
        val main = AppRun.loginToMain()
        // lastRequestedPermission holds the request the activity made while starting.
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf("android.permission.POST_NOTIFICATIONS"), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        // 0 is PackageManager.PERMISSION_GRANTED. The shadow grants the permission as well, so
        // later permission checks agree with this result.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        val user = AppRun.server.findUser("demo", "Demo Broker")!!
        // deviceTokens appears on the server's user record only after the app has sent its token.
        AppRun.waitFor("the token at the server") { user["deviceTokens"] != null }
        val token = AppContext.prefs().pull("FCM_TOKEN", "")
        // single() demands that exactly one token was stored, and it must equal the one kept in
        // prefs.
        assertEquals(token, user["deviceTokens"].asJsonArray.single().asJsonObject["token"].asString)
        // The key ends with the user's name, here demo, so the question is remembered per user.
        assertTrue(AppContext.prefs().pull("push_permission_asked_demo", false))
    }

    private fun termsScreen(main: MainActivity): EulaFragment {
        // Waits for the fragment to resume, then returns the instance the activity holds, so the
        // test drives the same screen it sees.
        AppRun.waitFor("the terms screen") { main.termConditionsFragment.isResumed }
        return main.termConditionsFragment
    }

    @Test
    fun acceptedTermsKeepTheSessionAlive() {
        // The newbie user has not yet accepted the terms, so the terms screen opens after login.
        val main = AppRun.loginToMain("newbie", "newbie123")
        val terms = termsScreen(main)
        assertEquals(AppRun.server.base + "/pages/eula", terms.eulaUrl)
        // The accept button stays disabled until the box is ticked, which is why the checkbox
        // click comes first.
        assertFalse(terms.binding.acceptButton.isEnabled)
        terms.binding.checkBox.performClick()
        terms.binding.acceptButton.performClick()
        val user = AppRun.server.findUser("newbie", "Demo Broker")!!
        // lastSeen appears on the server once the app has sent a keep-alive after acceptance.
        AppRun.waitFor("the keep-alive") { user["lastSeen"] != null }
        AppRun.waitFor("the terms screen to close") { !terms.isAdded }
        assertTrue(AppContext.prefs().pull("DISCLAIMER_ACCEPTED", false))
        assertFalse(main.isFinishing)
        // Back from the background, the main screen does not ask again.
        leaveAndReturn(main)
        // assertSame shows that the resume kept the old fragment and did not create a new terms
        // screen.
        assertSame(terms, main.termConditionsFragment)
    }

    @Test
    fun declinedTermsLogOut() {
        val main = AppRun.loginToMain("newbie", "newbie123")
        termsScreen(main).binding.declineButton.performClick()
        AppRun.waitFor("the login screen") { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The default of true means DISCLAIMER_ACCEPTED must have been written as false.
        assertFalse(AppContext.prefs().pull("DISCLAIMER_ACCEPTED", true))
    }
}
