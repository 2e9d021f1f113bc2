package com.lanredor.arktrader

import android.content.Intent
import android.os.Looper
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import com.mikepenz.materialdrawer.util.getPosition
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DrawerItems

/** The main screen's jobs, each from the app's start: drawer, bottom bars, menus, summary, pages, updates, terms. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the drawer and taps the item [id] as a user would. */
    private fun tapDrawerItem(main: MainActivity, id: Long) {
        val slider = main.binding.slider as MaterialDrawerSliderView
        slider.drawerLayout!!.openDrawer(GravityCompat.START)
        idle()
        val position = slider.getPosition(id)
        assertTrue("drawer item $id is listed", position >= 0)
        val list = slider.recyclerView
        list.scrollToPosition(position)
        list.measure(list.width or (1 shl 30), list.height or (1 shl 30))
        list.layout(list.left, list.top, list.right, list.bottom)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Taps drawer item [id] and checks that [screen] is the section shown. */
    private fun opens(main: MainActivity, id: Long, screen: Fragment) {
        tapDrawerItem(main, id)
        AppRun.waitFor("section $id") { screen.isResumed && screen.isVisible }
        assertEquals(id, main.selectedSection)
    }

    @Test
    fun drawerItemsOpenTheirScreensAndActions() {
        val main = AppRun.loginToMain()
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
        opens(main, 1L, main.watchlistFragment)

        tapDrawerItem(main, DrawerItems.SUPPORT)
        AppRun.waitFor("the support page") { main.webViewFragment.isResumed }
        assertEquals(AppRun.server.base + "/pages/support?username=demo&id=1024", main.webViewFragment.url)

        tapDrawerItem(main, DrawerItems.SHARE)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + main.packageName))

        tapDrawerItem(main, DrawerItems.LOGOUT)
        AppRun.waitFor("the login screen") { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
