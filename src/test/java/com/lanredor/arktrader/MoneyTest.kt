/*
 * Drives the logged-in main screen through its money sections and checks both what the screens
 * show and what lands in the server's JSON data. Each test starts with AppRun.loginToMain and
 * switches sections with AppRun.tapDrawerItem. It reads results back through records, which keeps
 * only the demo user's entries of a server collection. Broker settings change only inside
 * withSettings, which puts them back afterwards, so one test's setting does not reach the next.
 * The test that edits a record directly restores it in a finally block. Requests finish
 * asynchronously, so each result is awaited with AppRun.waitFor before it is asserted.
 */
package com.lanredor.arktrader

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonObject
import com.lanredor.arktrader.view.AddCashRequestActivity
import com.lanredor.arktrader.view.AddDepositRequestActivity
import com.lanredor.arktrader.view.AddLoanActivity
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import unnamed.DepositRequestCalls
import unnamed.DrawerItems

/**
 * From the app's start: the deposit and withdraw pages, deposit requests (new, edit, list), cash
 * requests (list, new, delete), loans and transfers, each reached from the drawer and the main
 * screen's "add" menu, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class MoneyTest {

    /**
     * A getter rather than a stored value, so every use sees the server AppRun holds at that
     * moment instead of one captured when this test object was built.
     */
    private val server get() = AppRun.server

    /** The demo broker's settings as the server list gives them. */
    private val brokerSettings: JsonObject
        get() = server.data["servers"].asJsonArray[0].asJsonObject["settings"].asJsonObject

    /** Runs [block] while the demo broker's settings carry [changes] (null removes a key). */
    private fun <T> withSettings(vararg changes: Pair<String, Any?>, block: () -> T): T {
        // The deep copy is taken before any change because brokerSettings is itself the object
        // about to be edited; a plain reference would change along with it and restore nothing.
        val saved = brokerSettings.deepCopy()
        for ((key, value) in changes) {
            // A null value removes the key and a Boolean stays a JSON boolean. Anything else is
            // stored as its string, so an Int 5 is written as "5".
            when (value) {
                null -> brokerSettings.remove(key)
                is Boolean -> brokerSettings.addProperty(key, value)
                else -> brokerSettings.addProperty(key, value.toString())
            }
        }
        // The finally block runs even when block throws, for example on a failed assertion, so a
        // failing test still leaves the settings as it found them.
        try {
            return block()
        } finally {
            // Every key is cleared first, so keys added by changes disappear too, and then each
            // saved entry is added back. toList copies the keys so the key set is not modified
            // while it is being iterated.
            brokerSettings.keySet().toList().forEach { brokerSettings.remove(it) }
            saved.entrySet().forEach { brokerSettings.add(it.key, it.value) }
        }
    }

    /** The demo user's records under [key] on the stand-in. */
    private fun records(key: String): List<JsonObject> =
        server.data[key].asJsonArray.map { it.asJsonObject }.filter { it["userName"].asString == "demo" }

    /** The main screen's "add" menu item, tapped. */
    private fun tapAdd(main: MainActivity) {
        // The item is found by this fixed numeric id, so the tap reaches the menu only while the
        // app's generated resource id keeps this value.
        shadowOf(main).clickMenuItem(2131361943)
    }

    /** Back on the main screen, the section [id] is left for another and opened again. */
    private fun reopen(main: MainActivity, id: Long) {
        // Any section other than id will do for leaving it: LOANS is used, or TRANSFER when id is
        // LOANS itself. The first tap therefore always changes section, and the second one makes
        // id load again.
        AppRun.tapDrawerItem(main, if (id == DrawerItems.LOANS) DrawerItems.TRANSFER else DrawerItems.LOANS)
        AppRun.tapDrawerItem(main, id)
    }

    /** The page the main screen asked another app to show (the permission request at the start is passed over). */
    private fun viewIntent(main: MainActivity): Intent? =
        generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }

    /**
     * Depth-first search that returns the first view that is an instance of cls, with root itself
     * checked first; it gives null when nothing in the subtree matches.
     */
    private fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) {
            // Children are visited in index order, and the first match found anywhere under a
            // child ends the search.
            for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        }
        return null
    }

    /**
     * Each adapter item's toString, in adapter order; an empty adapter gives an empty list. The
     * adapter must already be set, or reading count throws.
     */
    private fun rows(list: ListView): List<String> = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }

    /**
     * The exact URL the app must load, for example page "deposit" gives base +
     * "/pages/deposit?username=demo&id=1024", carrying the demo user's name and account.
     */
    private fun url(page: String) = server.base + "/pages/" + page + "?username=demo&id=1024"

    @Test
    fun depositPageOpensInTheAppWithTheUsersNameAndAccountOnceOnEveryShowing() {
        val main = AppRun.loginToMain()
        AppRun.tapDrawerItem(main, DrawerItems.DEPOSIT)
        // assertSame checks identity, so the fragment on show must be the activity's own
        // depositFragment instance and not merely an equal one.
        assertSame(main.depositFragment, main.currentFragment)
        val webView = find(main.depositFragment.requireView(), WebView::class.java)!!
        assertEquals(url("deposit"), shadowOf(webView).lastLoadedUrl)

        // Leaving the section must blank the page, and coming back must load the URL again.
        // Checking lastLoadedUrl in between proves the second load happened, rather than the old
        // page simply staying.
        AppRun.tapDrawerItem(main, DrawerItems.LOANS)
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
        AppRun.tapDrawerItem(main, DrawerItems.DEPOSIT)
        assertEquals(url("deposit"), shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun depositPageOpensInTheBrowserWhenTheSettingSaysSo() {
        withSettings("isExternalDepositURL" to true) {
            val main = AppRun.loginToMain()
            // The package manager is told a browser handles this exact VIEW intent, so a resolve
            // for it finds an activity.
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(url("deposit")))
            val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
            shadowOf(main.packageManager).addResolveInfoForIntent(view, browser)
            AppRun.tapDrawerItem(main, DrawerItems.DEPOSIT)
            val started = viewIntent(main)!!
            assertEquals(url("deposit"), started.dataString)
            // The in-app fragment must not be added: the page goes only to the other app.
            assertFalse(main.depositFragment.isAdded)
        }
    }

    @Test
    fun withdrawPageOpensInTheAppWithTheUsersNameAndAccountOnceOnEveryShowing() {
        val main = AppRun.loginToMain()
        AppRun.tapDrawerItem(main, DrawerItems.WITHDRAW)
        assertSame(main.withdrawFragment, main.currentFragment)
        val webView = main.withdrawFragment.binding.webView
        assertEquals(url("withdraw"), shadowOf(webView).lastLoadedUrl)
        AppRun.tapDrawerItem(main, DrawerItems.LOANS)
        AppRun.tapDrawerItem(main, DrawerItems.WITHDRAW)
        assertEquals(url("withdraw"), shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun withdrawPageOpensInTheBrowserWhenTheSettingSaysSo() {
        // No browser handler is registered here, unlike the deposit test; the started VIEW intent
        // is read from the shadow's record of started activities either way.
        withSettings("isExternalWithdrawURL" to true) {
            val main = AppRun.loginToMain()
            AppRun.tapDrawerItem(main, DrawerItems.WITHDRAW)
            val started = viewIntent(main)!!
            assertEquals(url("withdraw"), started.dataString)
            assertFalse(main.withdrawFragment.isAdded)
        }
    }

    /** Without an online deposit page the drawer offers deposit requests instead. */
    private fun depositRequests(): Pair<MainActivity, ListView> = withSettings("onlineDepositURL" to null) {
        // The setting is removed only while this block runs, so the login and the first list load
        // happen without onlineDepositURL. Later steps in the calling test run with it restored.
        val main = AppRun.loginToMain()
        AppRun.tapDrawerItem(main, DrawerItems.DEPOSIT_REQUESTS)
        assertSame(main.depositRequestsFragment, main.currentFragment)
        val list = find(main.depositRequestsFragment.requireView(), ListView::class.java)!!
        // Waits until the adapter exists and holds one row per demo-user record, so row
        // comparisons afterwards reflect the server's list.
        AppRun.waitFor("the deposit requests") { list.adapter != null && list.adapter.count == records("depositRequests").size }
        main to list
    }

    private fun openForm(main: MainActivity): AddDepositRequestActivity {
        val form = AppRun.next(main, AddDepositRequestActivity::class.java)
        // The bank spinner fills asynchronously; waiting for exactly 2 items ensures the bank list
        // has arrived before the selected index or bank details are checked.
        AppRun.waitFor("the banks") { form.binding.bankSpinner.getItems<String>()?.size == 2 }
        return form
    }

    @Test
    fun aNewDepositRequestToABankFromTheListIsSentAndListed() {
        val (main, list) = depositRequests()
        tapAdd(main)
        val form = openForm(main)
        assertEquals(listOf("First Bank", "Second Bank"), form.binding.bankSpinner.getItems<String>())
        assertEquals("Demo Broker - IBAN XX00 0001 0000 1024", form.binding.bankDetails.text.toString())

        // Counted before the empty submit, so an unchanged size afterwards proves nothing was
        // sent.
        val before = records("depositRequests").size
        // A submit with neither amount nor description must show the missing-fields toast and
        // leave the button enabled for another try.
        form.binding.submitButton.performClick()
        assertEquals(form.getString(R.string.missing_fields_error), ShadowToast.getTextOfLatestToast())
        assertTrue(form.binding.submitButton.isEnabled)
        assertEquals(before, records("depositRequests").size)

        form.binding.amountInput.setText("750")
        form.binding.descriptionInput.setText("Salary")
        form.binding.submitButton.performClick()
        // The form finishing signals that the request was accepted; only then is the server's last
        // record read.
        AppRun.waitFor("the request") { form.isFinishing }
        val created = records("depositRequests").last()
        assertEquals(750.0, created["amount"].asDouble, 0.0)
        // No bank was chosen, so the first one in the spinner is kept and stored as bankId 1.
        assertEquals(1, created["bankId"].asInt)
        assertEquals("Salary", created["comment"].asString)

        // The list loads only when the section is shown, so the section is left and opened again
        // to fetch the new request.
        reopen(main, DrawerItems.DEPOSIT_REQUESTS)
        AppRun.waitFor("the new request listed") { list.adapter.count == before + 1 }
        // The new request is the first row, amount with two decimals then two spaces then the
        // comment: 750 shows as "750.00  Salary".
        assertTrue(rows(list).first().contains("750.00  Salary"))
    }

    @Test
    fun anExistingDepositRequestIsEditedFromTheList() {
        val (main, list) = depositRequests()
        // This is the live record in the server data, so after the update the same object shows
        // the new values without another lookup.
        val request = records("depositRequests").first { it["requestId"].asLong == 1L }
        // The row is found by its "#1 " prefix rather than by position, since list order need not
        // match record order.
        shadowOf(list).performItemClick(rows(list).indexOfFirst { it.startsWith("#1 ") })
        val form = openForm(main)
        assertEquals(form.getString(R.string.at_edit_fq_req_title), form.binding.toolbarTitle.text.toString())
        // The amount field shows Double.toString of the stored value, so a stored 500 would read
        // "500.0".
        assertEquals(request["amount"].asDouble.toString(), form.binding.amountInput.text.toString())
        assertEquals(request["comment"].asString, form.binding.descriptionInput.text.toString())
        // Index 1 is the second bank, the one request #1 is stored with.
        assertEquals(1, form.binding.bankSpinner.selectedIndex)

        val amount = request["amount"].asDouble + 100
        form.binding.amountInput.setText(amount.toString())
        form.binding.submitButton.performClick()
        AppRun.waitFor("the update") { form.isFinishing }
        assertEquals(amount, request["amount"].asDouble, 0.0)
        // Only the amount was changed, so the preselected second bank is saved again as bankId 2.
        assertEquals(2, request["bankId"].asInt)
    }

    @Test
    fun cashRequestsAreListedAddedAtABranchAndTheSelectedOnesDeleted() = withSettings("onlineWithdrawURL" to null) {
        val main = AppRun.loginToMain()
        AppRun.tapDrawerItem(main, DrawerItems.CASH_REQUESTS)
        val fragment = main.cashRequestFragment
        assertSame(fragment, main.currentFragment)
        val recycler = fragment.binding.recyclerView
        // The safe call allows for an adapter that is not yet set; the wait ends only once the row
        // count matches the server's records.
        AppRun.waitFor("the cash requests") { recycler.adapter?.itemCount == records("cashRequests").size }

        tapAdd(main)
        val form = AppRun.next(main, AddCashRequestActivity::class.java)
        // Two branches are offered; choosing index 1 must store branchId 2.
        assertEquals(2, form.choiceSpinner!!.adapter.count)
        assertEquals("Downtown branch", form.choiceSpinner!!.adapter.getItem(0))
        form.choiceSpinner!!.setSelection(1)
        form.amountInput.setText("125")
        form.submitButton.performClick()
        AppRun.waitFor("the cash request") { form.isFinishing }
        val created = records("cashRequests").last()
        assertEquals(125.0, created["amount"].asDouble, 0.0)
        assertEquals(2, created["branchId"].asInt)

        // The form closed: the main screen in front again lists the new request.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        // performResume is reached by reflection with the (Boolean, String) parameters it takes
        // here. After the pause above, this gives the main screen a pause and resume, and the
        // resume makes it list the new request.
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, main, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "the form closed"))
        // Read after the creation, so count includes the new request.
        val count = records("cashRequests").size
        AppRun.waitFor("the new cash request listed") { recycler.adapter?.itemCount == count }
        // Measuring and laying out the RecyclerView binds view holders; without this,
        // findViewHolderForAdapterPosition returns null for rows never laid out.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 2000)
        // The position comes from the view model's items, matched by requestId, because the
        // server's record order need not be the adapter's order.
        val position = fragment.viewModel.itemsLiveData.value!!.indexOfFirst { it.requestId == created["requestId"].asLong }
        val row = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        row.findViewById<CheckBox>(R.id.cash_request_check).performClick()
        assertTrue(row.findViewById<TextView>(R.id.cash_request_text).text.contains(created["requestId"].asString))
        fragment.binding.deleteButton.performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        // The confirmation must name the checked request as "#" followed by its id.
        assertTrue(shadowOf(confirm).message.contains("#" + created["requestId"].asString))
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // One row fewer than after the creation means exactly the checked request went; the last
        // assertion confirms it is gone from the server too.
        AppRun.waitFor("the deletion") { recycler.adapter?.itemCount == count - 1 }
        assertNull(records("cashRequests").firstOrNull { it["requestId"] == created["requestId"] })
    }

    @Test
    fun loansAreListedAndANewOneRequested() {
        val main = AppRun.loginToMain()
        AppRun.tapDrawerItem(main, DrawerItems.LOANS)
        val list = find(main.loansFragment.requireView(), ListView::class.java)!!
        AppRun.waitFor("the loans") { list.adapter != null && list.adapter.count == records("loans").size }
        tapAdd(main)
        val form = AppRun.next(main, AddLoanActivity::class.java)
        form.amountInput.setText("2000")
        form.submitButton.performClick()
        AppRun.waitFor("the loan request") { form.isFinishing }
        // The new loan is the last record; the typed "2000" is stored as 2000.0.
        assertEquals(2000.0, records("loans").last()["amount"].asDouble, 0.0)
        reopen(main, DrawerItems.LOANS)
        AppRun.waitFor("the new loan listed") { list.adapter.count == records("loans").size }
        // Rows show amounts with thousands separators and two decimals: 2000 ends the row as
        // "2,000.00".
        assertTrue(rows(list).last().endsWith("2,000.00"))
    }

    @Test
    fun transfersAreListedAndANewOneSentToAnotherAccountOnly() {
        val main = AppRun.loginToMain()
        AppRun.tapDrawerItem(main, DrawerItems.TRANSFER)
        val fragment = main.transferFragment
        assertSame(fragment, main.currentFragment)
        val list = find(fragment.requireView(), ListView::class.java)!!
        AppRun.waitFor("the transfers") { list.adapter != null && list.adapter.count == records("transfers").size }
        val before = records("transfers").size

        // 1024 is the demo user's own account, the id used in url, so this send must be refused
        // with a toast and create no record.
        fragment.accountInput.setText("1024")
        fragment.amountInput.setText("30")
        fragment.sendButton.performClick()
        AppRun.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Choose another account to transfer to." }
        assertEquals(before, records("transfers").size)

        // The amount field still holds 30 from the refused try; only the target account changes.
        fragment.accountInput.setText("2048")
        fragment.sendButton.performClick()
        AppRun.waitFor("the new transfer listed") { list.adapter.count == before + 1 }
        assertEquals("2048", records("transfers").last()["toAccountId"].asString)
        // The new row ends with the amount, two spaces, an arrow and the target: "30.00  -> 2048".
        assertTrue(rows(list).last().endsWith("30.00  -> 2048"))
    }

    @Test
    fun aDepositRequestToABankNoLongerOfferedIsEditedAndSentToTheFirstBank() {
        // request #1 names the closed bank (id 3), which the bank list no longer offers
        val request = records("depositRequests").first { it["requestId"].asLong == 1L }
        // The live server record is changed before login, so the first list load already carries
        // bank 3.
        request.addProperty("bankId", 3)
        try {
            val (main, list) = depositRequests()
            // Waits until the app's loaded requests hold bank 3 for request 1, so the form opens
            // with that bank rather than an earlier value.
            AppRun.waitFor("the request with its bank") { DepositRequestCalls.requests.any { it.requestId == 1L && it.bankId == 3 } }
            shadowOf(list).performItemClick(rows(list).indexOfFirst { it.startsWith("#1 ") })
            val form = openForm(main)
            // A bank the spinner does not offer leaves the selection at index 0; submitting then
            // stores the first bank, bankId 1.
            assertEquals(0, form.binding.bankSpinner.selectedIndex)
            form.binding.submitButton.performClick()
            AppRun.waitFor("the update") { form.isFinishing }
            assertEquals(1, request["bankId"].asInt)
        } finally {
            // Bank 2 is put back whatever happens, because the edit test expects request 1 on the
            // second bank.
            request.addProperty("bankId", 2)
        }
    }
}
