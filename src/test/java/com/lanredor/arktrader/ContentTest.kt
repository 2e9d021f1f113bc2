/*
 * Robolectric tests that log in through AppRun, open sections from the main screen's drawer and
 * check what they show against the JSON the test backend serves from AppRun.server.data. Expected
 * titles and links are read from that same data, so the expectations follow the served content.
 * Two tests edit that shared data and put it back in a finally block, because the backend is made
 * once per JVM and later tests see the same objects. Helpers find the shown list or WebView by
 * walking the view tree, and drain the activity's started intents to see what a tap asked to open.
 */
package com.lanredor.arktrader

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import unnamed.AboutFragment
import unnamed.CompanyInfoFragment
import unnamed.DrawerItems
import unnamed.LinksFragment
import unnamed.NewsFeedFragment

/**
 * From the app's start: the news feeds and their items, the economic calendar (light and dark) beside
 * the support page, the profit calculator, and the broker's company info with its links, each reached
 * from the drawer of the main screen against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class ContentTest {

    /**
     * Read through AppRun each time, so every test shares the one backend that AppRun starts
     * lazily per JVM.
     */
    private val server get() = AppRun.server

    /**
     * The served content section; a test that changes these JsonObjects changes what the backend
     * returns until it puts the values back.
     */
    private val content: JsonObject get() = server.data["content"].asJsonObject

    /**
     * Depth-first, in child order; isShown also checks ancestors, so nothing under a hidden view
     * matches, and the visible section's view is found even while other fragments' views stay in
     * the tree.
     */
    private fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root) && root.isShown) return cls.cast(root)
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        }
        return null
    }

    /**
     * Row texts come from the adapter's items through toString, not from laid-out row views, so
     * rows off screen are included.
     */
    private fun rows(list: ListView): List<String> = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }

    /** The list of the section now shown. */
    private fun shownList(main: MainActivity): ListView = find(main.currentFragment!!.requireView(), ListView::class.java)!!

    /** The screens the main screen asked another app to show since the last call. */
    private fun startedIntents(main: MainActivity): List<Intent> = generateSequence { shadowOf(main).nextStartedActivity }.toList()

    private fun title(main: MainActivity): String = main.findViewById<TextView>(R.id.titleTextView).text.toString()

    @Test
    fun eachNewsFeedListsItsItemsAndOpensOne() {
        val main = AppRun.loginToMain()
        val feeds = content["feeds"].asJsonObject
        val news = main.newsFragment
        var feed = ""
        // Each of the five feed buttons is tried in turn, reopening News from the drawer first
        // because an opened feed replaces it as the current fragment.
        for (n in 0 until 5) {
            AppRun.tapDrawerItem(main, DrawerItems.NEWS)
            assertSame(news, main.currentFragment)
            val (button, address) = listOf(
                news.binding.fxStreetButton to news.FxStreetNewsUrl, news.binding.dailyForexButton to news.DailyForexNewsUrl,
                news.binding.dowJonesButton to news.DowJonesNewsUrl, news.binding.forexLiveButton to news.ForexLiveNewsUrl,
                news.binding.fxMarketsButton to news.FxMarketsNewsUrl
            )[n]
            feed = address.substringAfter("://")
            button.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val screen = main.currentFragment as NewsFeedFragment
            val expected = feeds[feed].asJsonObject["items"].asJsonArray.map { it.asJsonObject["title"].asString }
            // Runs the main looper until the list holds exactly the served titles, in order.
            AppRun.waitFor("the items of $feed") { rows(shownList(main)) == expected }
            assertEquals(button.text.toString(), title(main))
            // The fragment loads from the backend's /content path plus the key, not from the
            // button's own address.
            assertEquals(server.base + "/content/" + feed, screen.feedUrl)
        }

        // Drains the intents started so far, so the next call returns only what the item tap
        // started.
        startedIntents(main)
        // After the loop the last feed opened is the fifth button's, and position 1 is its second
        // item.
        shadowOf(shownList(main)).performItemClick(1)
        val opened = startedIntents(main).single()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The item opens in another app by ACTION_VIEW, at items/1 under the feed's path, matching
        // the tapped position.
        assertEquals(server.base + "/content/" + feed + "/items/1", opened.dataString)
    }

    @Test
    fun aFeedThatIsNotServedListsNothingAndSaysSo() {
        val main = AppRun.loginToMain()
        val feeds = content["feeds"].asJsonObject
        val feed = main.newsFragment.FxStreetNewsUrl.substringAfter("://")
        // With the feed removed from the shared data the backend has nothing to serve for it; the
        // finally block restores it for later tests in this JVM.
        val saved = feeds.remove(feed)
        try {
            AppRun.tapDrawerItem(main, DrawerItems.NEWS)
            main.newsFragment.binding.fxStreetButton.performClick()
            AppRun.waitFor("the message") { ShadowToast.getLatestToast() != null }
            // The toast text is Not Found and the list shows no rows.
            assertEquals("Not Found", ShadowToast.getTextOfLatestToast())
            assertEquals(emptyList<String>(), rows(shownList(main)))
        } finally {
            feeds.add(feed, saved)
        }
    }

    @Test
    fun economicCalendarOpensFromLinksBesideTheSupportPageWithItsOwnTitleAndAddress() {
        val main = AppRun.loginToMain()
        AppRun.tapDrawerItem(main, DrawerItems.LINKS)
        val links = main.currentFragment as LinksFragment
        // Economic calendar is the first row of Links, so position 0 opens it.
        assertEquals("Economic calendar", rows(shownList(main))[0])
        shadowOf(shownList(main)).performItemClick(0)
        shadowOf(Looper.getMainLooper()).idle()
        // The calendar fragment held by the Links section becomes the main screen's current
        // fragment.
        assertSame(links.calendarFragment, main.currentFragment)
        val calendar = find(links.calendarFragment.requireView(), WebView::class.java)!!
        // Without the night qualifier the light page, eco.html, is loaded from the backend's
        // content path.
        assertEquals(server.base + "/content/trading-app.example/eco.html", shadowOf(calendar).lastLoadedUrl)
        assertEquals("Economic calendar", title(main))

        AppRun.tapDrawerItem(main, DrawerItems.SUPPORT)
        assertSame(main.webViewFragment, main.currentFragment)
        val support = find(main.webViewFragment.requireView(), WebView::class.java)!!
        // The support address carries the logged-in user name and an id as query parameters.
        assertEquals(server.base + "/pages/support?username=demo&id=1024", shadowOf(support).lastLoadedUrl)
        // The title is compared with a string resource looked up by its raw id.
        assertEquals(main.getString(2131952584), title(main))
        // Opening support leaves the calendar's WebView as it was, with the same last URL.
        assertEquals(server.base + "/content/trading-app.example/eco.html", shadowOf(calendar).lastLoadedUrl)
        // Shown again, a section shows its own title.
        AppRun.tapDrawerItem(main, DrawerItems.LINKS)
        assertEquals(main.getString(R.string.drawer_links), title(main))
    }

    @Test
    fun economicCalendarIsTheDarkPageInTheDarkTheme() {
        val main = AppRun.loginToMain()
        // The device's dark theme is switched on.
        RuntimeEnvironment.setQualifiers("+night")
        AppRun.tapDrawerItem(main, DrawerItems.LINKS)
        shadowOf(shownList(main)).performItemClick(0)
        shadowOf(Looper.getMainLooper()).idle()
        val calendar = find((main.currentFragment as unnamed.WebViewFragment).requireView(), WebView::class.java)!!
        // The page follows the theme in force when the calendar opens: the night qualifier, set
        // after login, yields ecodark.html.
        assertEquals(server.base + "/content/trading-app.example/ecodark.html", shadowOf(calendar).lastLoadedUrl)
    }

    @Test
    fun profitCalculatorGivesTheProfitOfASideAmountAndPrices() {
        val main = AppRun.loginToMain()
        AppRun.tapDrawerItem(main, DrawerItems.CALCULATOR)
        val calculator = main.calculatorFragment
        assertSame(calculator, main.currentFragment)
        val binding = calculator.binding
        // The first symbol by name, with its prices.
        assertEquals("1.08500", binding.openPriceInput.text.toString())

        // Each setText recomputes the profit at once, with no button or looper step in between.
        binding.amountInput.setText("2")
        binding.openPriceInput.setText("1.08500")
        binding.closePriceInput.setText("1.09000")
        // Amount 2 and a move of 0.00500 give 2 × 0.005 × 100,000 = 1,000.00, shown with grouping
        // commas and two decimals.
        assertEquals("1,000.00", binding.profitText.text.toString())
        // An empty field counts as nothing: no amount, no profit.
        binding.amountInput.setText("")
        assertEquals("0.00", binding.profitText.text.toString())

        binding.amountInput.setText("2")
        binding.sideSpinner.performClick()
        // Choosing position 0 of the side spinner flips the sign to -1,000.00, so the first side
        // listed loses when the price rises.
        shadowOf(binding.sideSpinner.popupWindow.contentView as ListView).performItemClick(0)
        assertEquals("-1,000.00", binding.profitText.text.toString())
    }

    @Test
    fun companyInfoFromAboutDialsMailsSharesAndOpensTheSocialLinks() {
        val main = AppRun.loginToMain()
        AppRun.tapDrawerItem(main, DrawerItems.ABOUT)
        val about = main.currentFragment as AboutFragment
        val rows = rows(shownList(main))
        // Company info is the last row of About, so its position is the list's last index.
        assertEquals("Company info", rows.last())
        shadowOf(shownList(main)).performItemClick(rows.lastIndex)
        shadowOf(Looper.getMainLooper()).idle()
        val info: CompanyInfoFragment = about.companyInfoFragment
        assertSame(info, main.currentFragment)
        assertEquals("Company info", title(main))
        val binding = info.binding
        // Drains earlier intents so that each single() below sees only the one tap's intent.
        startedIntents(main)

        binding.phoneText.performClick()
        val dial = startedIntents(main).single()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+10000000000", dial.dataString)

        binding.emailText.performClick()
        // Email and share arrive wrapped as the started intent's EXTRA_INTENT, as a chooser intent
        // carries its target.
        val mail = startedIntents(main).single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf("support@broker.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())

        binding.shareButton.performClick()
        val share = startedIntents(main).single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Demo Broker", share.getStringExtra(Intent.EXTRA_SUBJECT))
        // The shared text ends with an id parameter equal to the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + main.packageName))

        // Expected links come from the broker's served contacts, keyed by the same names as the
        // map's values.
        val contacts = content["companyContacts"].asJsonObject["Demo Broker"].asJsonObject
        val social = mapOf(
            binding.facebookButton to "companyFacebook", binding.linkedInButton to "companyLinkedIn",
            binding.youtubeButton to "companyYouTube", binding.whatsAppButton to "companyWhatsApp",
            binding.twitterButton to "companyTwitter", binding.instagramButton to "companyInstagram",
            binding.telegramButton to "companyTelegram"
        )
        for ((button, key) in social) {
            // The key is the failure message, naming the button that is not visible.
            assertEquals(key, View.VISIBLE, button.visibility)
            button.performClick()
            // single() fails if a tap started no intent or more than one.
            val view = startedIntents(main).single()
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(contacts[key].asString, view.dataString)
        }
    }

    @Test
    fun companyInfoOfABrokerWithoutAWebsiteShowsItsPhoneAndEmail() {
        // The first server's entry is edited before login, so the app reads the emptied website
        // when it loads the server list.
        val broker = AppRun.server.data["servers"].asJsonArray[0].asJsonObject
        val website = broker["companyWebSite"]
        broker.addProperty("companyWebSite", "")
        try {
            val main = AppRun.loginToMain()
            AppRun.tapDrawerItem(main, DrawerItems.ABOUT)
            val about = main.currentFragment as AboutFragment
            shadowOf(shownList(main)).performItemClick(rows(shownList(main)).lastIndex)
            shadowOf(Looper.getMainLooper()).idle()
            val binding = about.companyInfoFragment.binding
            // An empty website hides its icon while phone and email are still shown.
            assertEquals(View.GONE, binding.websiteIcon.visibility)
            assertEquals("+10000000000", binding.phoneText.text.toString())
            assertEquals("support@broker.example", binding.emailText.text.toString())
        } finally {
            // Restored even when an assertion fails, since later tests share this data.
            broker.add("companyWebSite", website)
        }
    }
}
