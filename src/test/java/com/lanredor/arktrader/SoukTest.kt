/*
 * Robolectric tests that log in, wait until the e-souk's goods, branches and drawer item have
 * loaded, and then drive the goods list, the branch choices, the cart and the booking screen. They
 * check what the screens show, the toasts and dialogs, PortfolioRepository's cart, and the
 * server's JSON data. The cart lives in a process-wide repository, so it is reset before each
 * test. Server data is changed directly; a test that turns the policy off restores it afterwards.
 */
package com.lanredor.arktrader

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.view.ESoukCartActivity
import com.lanredor.arktrader.view.MainActivity
import com.mikepenz.materialdrawer.util.getPosition
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import unnamed.BankRepository
import unnamed.ChoicesFragment
import unnamed.DrawerItems
import unnamed.PortfolioRepository
import unnamed.TradeListAdapter

/** From the app's start, with the server's policy enabling the e-souk: the goods of a symbol, their branch choices, the cart and its booking. */
@RunWith(RobolectricTestRunner::class)
class SoukTest {

    /**
     * Runs the tasks queued on the main looper, so posted work such as fragment transactions and
     * click results finishes before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A new app process starts with an empty cart. */
    @Before
    fun emptyCart() = PortfolioRepository.reset()

    /** Logs in and waits for the policy, the goods on offer and their branches. */
    private fun loginWithSouk(): MainActivity {
        val main = AppRun.loginToMain()
        // Waits for exactly two goods, at least one branch and a SOUK drawer item; getPosition
        // answers -1 while the drawer lacks the item, as the policy test below shows.
        AppRun.waitFor("the goods on offer") {
            PortfolioRepository.soukItems.size == 2 && BankRepository.branches.isNotEmpty() &&
                (main.binding.slider as MaterialDrawerSliderView).getPosition(DrawerItems.SOUK) >= 0
        }
        return main
    }

    /** The rows of the goods list shown, laid out. */
    private fun goodsRows(main: MainActivity): List<TradeListAdapter.Row> {
        val list = main.soukFragment.binding.recyclerView
        // A RecyclerView creates its children only during layout, so without this childCount can
        // be zero; only the rows attached after layout are returned.
        AppRun.layOut(list)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as TradeListAdapter.Row }
    }

    /**
     * first throws when no row has that name, which fails the test instead of returning null.
     */
    private fun goodsRow(main: MainActivity, name: String) = goodsRows(main).first { it.name.text.toString() == name }

    /** The cart's rows (header, items, summary), laid out. */
    private fun cartRows(main: MainActivity): List<View> {
        val list = main.cartFragment.recycler
        AppRun.layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun openCart(main: MainActivity) {
        val menu = main.binding.toolbar.menu
        // The cart action must be visible before it is triggered; performIdentifierAction runs it
        // as if its menu item were tapped.
        assertTrue(menu.findItem(R.id.cart).isVisible)
        menu.performIdentifierAction(R.id.cart, 0)
        AppRun.waitFor("the cart") { main.cartFragment.isResumed && main.cartFragment.isVisible }
    }

    @Test
    fun theSymbolMenuAndTheDrawerShowTheGoodsWithPicturesPricesAndBranchChoices() {
        val main = loginWithSouk()
        val silver = AppRun.symbolMenu(main, "XAGUSD")
        assertEquals(View.VISIBLE, silver.findViewById<View>(R.id.sellButton).visibility)
        silver.findViewById<View>(R.id.sellButton).performClick()
        // The symbol menu's sell row opens the souk section filtered to that symbol, so only its
        // two goods are listed.
        AppRun.waitFor("the goods of XAGUSD") { main.soukFragment.isVisible && goodsRows(main).size == 2 }
        assertEquals(DrawerItems.SOUK, main.selectedSection)
        assertEquals(listOf("Silver coin 1 oz", "Silver bar 1 kg"), goodsRows(main).map { it.name.text.toString() })
        val ask = SymbolRepository.findById(6)!!
        val bar = goodsRow(main, "Silver bar 1 kg")
        // The expected text uses the symbol's own formatPrice, so the check follows the app's
        // decimal digits rather than a fixed format.
        assertEquals(ask.formatPrice(32.15 * ask.askWithSpread), bar.price.text.toString())
        assertEquals("Downtown branch", bar.branch.text.toString())
        AppRun.waitFor("the pictures") { goodsRows(main).all { it.image.drawable != null } }

        // Choices: the coin is collected only at the airport.
        goodsRow(main, "Silver coin 1 oz").branch.performClick()
        // Lets the fragment transaction commit so findFragmentByTag can find the choices fragment.
        idle()
        val choices = main.supportFragmentManager.findFragmentByTag("choices") as ChoicesFragment
        AppRun.waitFor("the branches") { choices.mAdapter?.itemCount == 2 }
        choices.binding.btnMyItems.performClick()
        idle()
        // The filter keeps only the branches where the coin can be collected.
        assertEquals(listOf("Airport branch - Terminal 2"), choices.mAdapter!!.shown)
        choices.binding.btnNearBy.performClick()
        idle()
        val list = choices.binding.rvEsouk
        AppRun.layOut(list)
        (list.getChildAt(0) as TextView).performClick()
        // A branch the item can't use is refused with a toast and the choices stay open.
        assertEquals("Silver coin 1 oz cannot be collected at this branch.", ShadowToast.getTextOfLatestToast())
        (list.getChildAt(1) as TextView).performClick()
        idle()
        // Choosing a valid branch removes the choices fragment, and the row shows the branch's
        // shorter name.
        assertFalse(choices.isAdded)
        assertEquals("Airport branch", goodsRow(main, "Silver coin 1 oz").branch.text.toString())

        // From another section, the drawer lists every symbol's goods; gold has none, so its menu has no e-souk row.
        AppRun.tapDrawerItem(main, 1L)
        // Coming back from another section resets the filter, so symbolId is 0 and every symbol's
        // goods are listed.
        AppRun.tapDrawerItem(main, DrawerItems.SOUK)
        AppRun.waitFor("every symbol's goods") { main.soukFragment.symbolId == 0 && goodsRows(main).size == 2 }
        AppRun.tapDrawerItem(main, 1L)
        assertEquals(View.GONE, AppRun.symbolMenu(main, "XAUUSD").findViewById<View>(R.id.sellButton).visibility)
    }

    @Test
    fun withTheESoukOffThereIsNoDrawerItemAndNoSoukRow() {
        val policy = AppRun.server.data["genericPolicy"].asJsonObject
        // This changes server data shared by the other tests, hence the restore in finally even
        // when an assertion fails.
        policy.addProperty("enableESouq", false)
        try {
            val main = AppRun.loginToMain()
            // Waits until the app's cached policy shows the change, so the drawer and menus are
            // built from the new policy.
            AppRun.waitFor("the policy") { unnamed.PolicyProvider.cachedPolicy?.enableESouq == false }
            idle()
            assertEquals(-1, (main.binding.slider as MaterialDrawerSliderView).getPosition(DrawerItems.SOUK))
            assertEquals(View.GONE, AppRun.symbolMenu(main, "XAGUSD").findViewById<View>(R.id.sellButton).visibility)
        } finally {
            policy.addProperty("enableESouq", true)
        }
    }

    @Test
    fun theCartAddsAndRemovesItemsCountsThemOnTheBadgeAndIsBooked() {
        val main = loginWithSouk()
        AppRun.tapDrawerItem(main, DrawerItems.SOUK)
        AppRun.waitFor("the goods") { main.soukFragment.isVisible && goodsRows(main).size == 2 }
        // The toast confirms each add to the cart.
        goodsRow(main, "Silver bar 1 kg").add.performClick()
        assertEquals("Silver bar 1 kg added to the cart.", ShadowToast.getTextOfLatestToast())
        goodsRow(main, "Silver coin 1 oz").add.performClick()
        goodsRow(main, "Silver coin 1 oz").add.performClick()
        // A second add of the same item raises its count instead of adding an entry, and items
        // keep the order they were added: bar 1, coin 2.
        assertEquals(listOf(1, 2), PortfolioRepository.cartItems.map { it.itemCount })
        // The badge counts distinct items (2), not units (3).
        assertEquals(2, main.badge.number)

        // The cart: header, the two items with their pictures, quantities and totals, then a removal.
        openCart(main)
        // Four rows: a header, the two items and a summary.
        AppRun.waitFor("the cart's rows") { cartRows(main).size == 4 }
        val coinRow = cartRows(main).first { "Silver coin 1 oz" in StartApp.visibleTexts(it) }
        assertEquals("2", coinRow.findViewById<com.jaredrummler.materialspinner.MaterialSpinner>(R.id.spinner).text.toString())
        // Tapping the item's rowView removes it from the cart, so the badge falls to 1 and the
        // list to three rows.
        coinRow.findViewById<View>(R.id.rowView).performClick()
        idle()
        assertEquals(listOf("Silver bar 1 kg"), PortfolioRepository.cartItems.map { it.itemName })
        assertEquals(1, main.badge.number)
        AppRun.waitFor("the cart without the coin") { cartRows(main).size == 3 }

        // Booking: the backend books it and takes its cost from the balance.
        val standing = AppRun.server.data["users"].asJsonArray.map { it.asJsonObject }.first { it["userName"].asString == "demo" }["standing"].asJsonObject
        val balance = standing["balance"].asDouble
        val bookings = AppRun.server.data["soukBookings"].asJsonArray.size()
        main.cartFragment.bookButton.performClick()
        val booking = AppRun.next(main, ESoukCartActivity::class.java)
        // The booking screen lists each item as count x name - branch.
        assertTrue(booking.itemsText.text.toString().startsWith("1 x Silver bar 1 kg - Downtown branch"))
        booking.bookButton.performClick()
        val doneText = booking.getString(R.string.at_booking_done)
        // Booking is asynchronous, so the wait lasts until a showing dialog carries the done text.
        AppRun.waitFor("the booking") { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).message.toString() == doneText } == true }
        val done = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(bookings + 1, AppRun.server.data["soukBookings"].asJsonArray.size())
        val booked = AppRun.server.data["soukBookings"].asJsonArray.last().asJsonObject
        assertEquals("demo", booked["userName"].asString)
        // The balance falls by exactly the booked total; the delta only absorbs double rounding.
        assertEquals(balance - booked["total"].asDouble, standing["balance"].asDouble, 1e-6)
        assertTrue(PortfolioRepository.cartItems.isEmpty())
        // The dialog's OK finishes the booking screen.
        done.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(booking.isFinishing)
    }

    @Test
    fun aBookingTheBalanceDoesNotCoverIsRefusedAndTheCartStays() {
        val main = loginWithSouk()
        AppRun.tapDrawerItem(main, DrawerItems.SOUK)
        AppRun.waitFor("the goods") { main.soukFragment.isVisible && goodsRows(main).size == 2 }
        // Twelve bars make one cart entry with count 12, a cost the test expects the demo balance
        // not to cover.
        repeat(12) { goodsRow(main, "Silver bar 1 kg").add.performClick() }
        openCart(main)
        val bookings = AppRun.server.data["soukBookings"].asJsonArray.size()
        main.cartFragment.bookButton.performClick()
        val booking = AppRun.next(main, ESoukCartActivity::class.java)
        booking.bookButton.performClick()
        // The refusal arrives as a toast once the server answers.
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Insufficient funds for this booking." }
        // A refused booking adds no record, leaves the cart as it was and keeps the booking screen
        // open.
        assertEquals(bookings, AppRun.server.data["soukBookings"].asJsonArray.size())
        assertEquals(listOf(12), PortfolioRepository.cartItems.map { it.itemCount })
        assertFalse(booking.isFinishing)
    }

    @Test
    fun thePortfolioRowsShowTheGoodsWithTheirPictureAndBranchChoice() {
        val main = loginWithSouk()
        AppRun.tapDrawerItem(main, DrawerItems.PORTFOLIO)
        val portfolio = main.portfolioFragment
        portfolio.binding.spinner.setSelection(0)
        // The lambda lays the list out again on each call, since its rows change as data arrives.
        val rows = { AppRun.layOut(portfolio.binding.recycler); (0 until portfolio.binding.recycler.childCount).map { portfolio.binding.recycler.getChildAt(it) } }
        // the fund balance tab: header, every item on offer, summary
        AppRun.waitFor("the portfolio's goods") { portfolio.isVisible && rows().size == 4 }
        val coin = rows().first { "Silver coin 1 oz" in StartApp.visibleTexts(it) }
        // Tapping the picture opens a dialog titled with the item's name; it is dismissed so it
        // doesn't cover the next tap.
        coin.findViewById<View>(R.id.image).performClick()
        assertEquals("Silver coin 1 oz", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        coin.findViewById<View>(R.id.branchButton).performClick()
        idle()
        // The portfolio's branch button opens the same choices fragment, under the same tag, as
        // the goods list.
        val choices = main.supportFragmentManager.findFragmentByTag("choices") as ChoicesFragment
        AppRun.waitFor("the branches") { choices.mAdapter?.itemCount == 2 }
    }
}
