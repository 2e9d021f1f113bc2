/*
 * Runs the logged-in main screen: a single content container swaps between section fragments, each
 * created once per activity. Three inputs drive navigation: the side drawer through
 * onDrawerItemSelected, the full bottom bar, and the quote-only bottom bar. Each path ends in
 * replaceFragment, an update of currentFragment, and selectDrawerItem, which records
 * selectedSection; setMenuItemsVisible then rebuilds the toolbar items from that section. The
 * account summary panel is refilled from AccountSummary on EventBus events, price-feed Observer
 * updates and each resume. onCreate wires everything, or sends the user to login when no
 * credentials or saved accounts exist; onResume and onPause register and unregister the listeners.
 */
package com.lanredor.arktrader.view

import unnamed.TradeRepository
import androidx.lifecycle.Lifecycle
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.repository.AccountRepository
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.utils.fivestarsdialog.FiveStarsDialog
import com.lanredor.arktrader.view.fragment.DealsFragment
import com.lanredor.arktrader.view.fragment.DepositFragment
import com.lanredor.arktrader.view.fragment.HistoryFragment
import com.lanredor.arktrader.view.fragment.HomeFragment
import unnamed.NewsFragment
import com.lanredor.arktrader.view.fragment.ReportsFragment
import com.lanredor.arktrader.view.fragment.SettingsFragment
import com.lanredor.arktrader.view.fragment.TwoFactorFragment
import unnamed.Constants
import com.lanredor.arktrader.view.viewmodel.AccountViewModel
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.SnackbarContentLayout
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IProfile
import com.mikepenz.materialdrawer.model.interfaces.descriptionText
import com.mikepenz.materialdrawer.model.interfaces.iconRes
import com.mikepenz.materialdrawer.model.interfaces.iconUrl
import com.mikepenz.materialdrawer.model.interfaces.nameText
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.Timer
import kotlin.system.exitProcess
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import unnamed.AboutFragment
import unnamed.ActionDispatcher
import unnamed.AccountSummary
import unnamed.AccountSummaryBinding
import unnamed.ActivityMainBinding
import unnamed.AlertsCache
import unnamed.AlertsFragment
import unnamed.ApiClient
import unnamed.CartFragment
import unnamed.CashRequestFragment
import unnamed.DepositRequestsFragment
import unnamed.DialogHelper
import unnamed.DrawerItems
import unnamed.DrawerMode
import unnamed.EventBus
import unnamed.FilterHelper
import unnamed.HistoryCache
import unnamed.InAppUpdate
import unnamed.LinksFragment
import unnamed.LoansFragment
import unnamed.MailFragment
import unnamed.MainViewModel
import unnamed.OrdersCache
import unnamed.PortfolioFragment
import unnamed.PositionsCache
import unnamed.PositionsFragment
import unnamed.QuotesFragment
import unnamed.SoukFragment
import unnamed.StatementFragment
import unnamed.TransactionsFragment
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.RedisConnectionManager
import com.lanredor.arktrader.data.model.FinancialStanding
import com.lanredor.arktrader.data.model.response.BaseResponse
import kotlin.concurrent.timerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.AppContext
import unnamed.AppDelegate
import unnamed.AppPreferences
import unnamed.DialogActionListener
import unnamed.DialogClickListener
import unnamed.DialogSymbolBinding
import unnamed.DrawerMenu
import unnamed.EulaFragment
import unnamed.FinancialStore
import unnamed.MailRepository
import unnamed.PolicyProvider
import unnamed.PortfolioRepository
import unnamed.ProfitCalculatorFragment
import unnamed.RateReviewListener
import unnamed.ResultListener
import unnamed.ServerRepository
import unnamed.WebViewFragment
import unnamed.SymbolActionClickListener
import unnamed.SymbolPriceFeed
import unnamed.TermsClickListener
import unnamed.ThemedAlertDialog
import unnamed.WithdrawWebFragment
import unnamed.TransferFragment

/**
 * Serves as the click listener for the summary icon and summary panel, as the Observer of
 * SymbolPriceFeed.observable (added in onResume), and as the terms listener whose decline logs the
 * user out.
 */
class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener {
    companion object {
        /**
         * The flags value for a drawer selection that fires the drawer's click event. 0 and 4 is
         * 0, so setSelection gets fireOnClick true and onDrawerItemSelected runs. The value 6 used
         * elsewhere has that bit set and stays silent.
         */
        @JvmField
        val DEFAULT_FLAGS = 0

        /**
         * Handler for the full bottom bar. Each tab branch swaps the fragment itself and marks the
         * drawer item with flags 6, which does not fire the drawer click. onDrawerItemSelected
         * selects these tabs through setSelectedItemId, which calls back into this handler, so the
         * swap happens here and not in the drawer code.
         */
        @JvmStatic
        fun onBottomNavigationItemSelected(activity: MainActivity, item: MenuItem) {
            // This runs before selectDrawerItem changes selectedSection, so it tests the section
            // being left. Leaving SOUK keeps PortfolioRepository.currentStep; leaving any other
            // section resets it to 0.
            if (activity.selectedSection != DrawerItems.SOUK) {
                PortfolioRepository.currentStep = 0
            }
            // The cart option locks the drawer with setDrawerLocked(true), so any tab press
            // unlocks it again.
            activity.setDrawerLocked(false)

            // Cleared so that onBackPressed no longer treats the screen as the cart and takes its
            // normal double-press path.
            AppManager.instance.isCartShown = false
            when (item.itemId) {
                R.id.nav_deals -> {
                    activity.replaceFragment(activity.dealsFragment, activity.currentFragment)
                    activity.currentFragment = activity.dealsFragment
                    selectDrawerItem(activity, DrawerItems.DEALS, 6)
                }

                R.id.nav_history -> {
                    activity.replaceFragment(activity.historyFragment, activity.currentFragment)
                    activity.currentFragment = activity.historyFragment
                    selectDrawerItem(activity, DrawerItems.HISTORY, 6)
                }

                R.id.nav_positions -> {
                    activity.replaceFragment(activity.positionsFragment, activity.currentFragment)
                    activity.currentFragment = activity.positionsFragment
                    selectDrawerItem(activity, DrawerItems.POSITIONS, 6)
                }

                R.id.nav_quotes -> {
                    activity.replaceFragment(activity.watchlistFragment, activity.currentFragment)
                    activity.currentFragment = activity.watchlistFragment
                    // The watchlist has no DrawerItems constant here; its identifier is the
                    // literal 1L, which setMenuItemsVisible and onDrawerItemSelected also test
                    // for.
                    selectDrawerItem(activity, 1L, 6)
                    val quotesFragment = activity.watchlistFragment
                    // listView and symbolsAdapter are null until the fragment has built its view.
                    // On the first visit the reload is skipped, and the fragment fills itself when
                    // created.
                    if (quotesFragment.listView != null && quotesFragment.symbolsAdapter != null) {
                        quotesFragment.reload(false)
                    }
                }

                // Code selects nav_none through setSelectedItemId when the shown section has no
                // tab. The branch swaps nothing, and the common steps around it still run.
                R.id.nav_none -> {
                }

                else -> {
                    // Any other item only moves the drawer highlight to CHART. The false argument
                    // keeps the drawer's click from firing, so no fragment is swapped here.
                    activity.binding.slider.setSelection(DrawerItems.CHART, false)
                }
            }

            // Runs after the branch so the toolbar matches the section just recorded.
            activity.setMenuItemsVisible()
        }

        /**
         * Handler for the quote-only bottom bar, which has three items: chart, links and quotes.
         * It follows the same reset, unlock and cart steps as the full bar, with the tests written
         * as nested inequalities.
         */
        @JvmStatic
        fun onQuoteOnlyNavigationItemSelected(activity: MainActivity, item: MenuItem) {
            if (activity.selectedSection != DrawerItems.SOUK) {
                PortfolioRepository.currentStep = 0
            }

            activity.setDrawerLocked(false)

            AppManager.instance.isCartShown = false
            val itemId = item.itemId
            // Any id other than the three known items falls through to the innermost branch. That
            // branch only moves the drawer highlight to CHART, as the full bar's else case does.
            if (itemId != R.id.nav_chart) {
                if (itemId != R.id.nav_links) {
                    if (itemId != R.id.nav_quote_only_quotes) {
                        activity.binding.slider.setSelection(DrawerItems.CHART, false)
                    } else {
                        activity.replaceFragment(activity.watchlistFragment, activity.currentFragment)
                        activity.currentFragment = activity.watchlistFragment
                        selectDrawerItem(activity, 1L, 6)
                        val quotesFragment = activity.watchlistFragment
                        if (quotesFragment.listView != null && quotesFragment.symbolsAdapter != null) {
                            quotesFragment.reload(false)
                        }
                    }
                } else {
                    activity.replaceFragment(activity.linksFragment, activity.currentFragment)
                    activity.currentFragment = activity.linksFragment
                    // The full bar is parked on nav_none so it does not keep showing an old tab.
                    // Its handler's nav_none branch changes no fragment.
                    activity.binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
                    selectDrawerItem(activity, DrawerItems.LINKS, 6)
                }
            } else {
                activity.replaceFragment(activity.homeFragment, activity.currentFragment)
                activity.binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
                selectDrawerItem(activity, DrawerItems.CHART, 6)
                // Unlike the other branches, currentFragment is updated after the drawer selection
                // here. Either order works because selectDrawerItem does not read currentFragment.
                activity.currentFragment = activity.homeFragment
            }

            activity.setMenuItemsVisible()
        }

        /**
         * The SELECTED_QUOTE_ONLY preference (default false) decides which of the two bars is
         * visible, and hides the summary toggle icon in quote-only mode. Listeners go on both bars
         * either way. Each returns true so the pressed item shows as selected.
         */
        @JvmStatic
        fun setupBottomNavigation(activity: MainActivity) {
            if (AppContext.prefs().pull("SELECTED_QUOTE_ONLY", false)) {
                activity.binding.bottomNavigation.visibility = View.GONE
                activity.binding.quoteOnlyNavigation.visibility = View.VISIBLE
                activity.binding.summaryIcon.visibility = View.GONE
            } else {
                activity.binding.bottomNavigation.visibility = View.VISIBLE
                activity.binding.quoteOnlyNavigation.visibility = View.GONE
                activity.binding.summaryIcon.visibility = View.VISIBLE
            }

            activity.binding.bottomNavigation
                .setOnNavigationItemSelectedListener { onBottomNavigationItemSelected(activity, it); true }

            activity.binding.quoteOnlyNavigation
                .setOnNavigationItemSelectedListener { onQuoteOnlyNavigationItemSelected(activity, it); true }
        }

        /**
         * Records the section and moves the drawer highlight. Bit 4 of flags decides whether the
         * drawer fires its click listener: 6 and 4 = 4 gives silent; 4 gives silent; 0 gives
         * fireOnClick true, which runs onDrawerItemSelected. A silent selection is the usual
         * choice, because the callers have already swapped the fragment.
         */
        @JvmStatic
        fun selectDrawerItem(activity: MainActivity, identifier: Long, flags: Int) {
            // bit 4 of the flags suppresses the drawer's click event
            val fireOnClick = (flags and 4) == 0

            Log.e("SELECTION DRAWER >> ", identifier.toString())

            // Stored before the slider is touched, so the section is recorded even when the slider
            // throws. The catch below drops that exception.
            activity.selectedSection = identifier
            try {
                // Clearing first keeps only one drawer item highlighted when the new identifier
                // differs from the previous one.
                activity.binding.slider.selectExtension.deselect()
                activity.binding.slider.setSelection(identifier, fireOnClick)
            } catch (e: Exception) {
            }
        }

        /**
         * Moves the drawer highlight back to SOUK without a click event and clears the cart flag.
         * onBackPressed, its caller, unlocks the drawer itself afterwards.
         */
        @JvmStatic
        fun closeCart(activity: MainActivity) {
            selectDrawerItem(activity, DrawerItems.SOUK, 6)

            AppManager.instance.isCartShown = false
        }
    }

    /**
     * All menu items below are assigned together in onCreateOptionsMenu. Until then they are
     * unset, and setMenuItemsVisible tests menuEdit as the guard for the whole group.
     */
    lateinit var menuEdit: MenuItem
    lateinit var menuAdd: MenuItem
    lateinit var menuFavor: MenuItem
    lateinit var filterItem: MenuItem
    lateinit var writeMailItem: MenuItem
    lateinit var scriptMenuItem: MenuItem
    lateinit var typeMenuItem: MenuItem
    lateinit var addMenuItem: MenuItem
    lateinit var sortNameItem: MenuItem
    lateinit var sortTimeItem: MenuItem
    lateinit var customTimeItem: MenuItem
    lateinit var cartItem: MenuItem
    /**
     * The two items form a pair for one-click chart trading: one_click_off turns trading on and
     * one_click_on turns it off. Exactly one of them is visible in the chart section.
     */
    lateinit var oneClickTradingItem: MenuItem
    lateinit var oneClickTradingItem_Clicked: MenuItem
    lateinit var done: MenuItem
    lateinit var checkAll: MenuItem
    lateinit var uncheckAll: MenuItem
    /**
     * A new badge is created on every updateCartBadge call and replaces the previous reference.
     */
    lateinit var badge: BadgeDrawable
    /**
     * Set in onResume from the platform's medium animation duration, in milliseconds.
     */
    var animationTime: Int = 0
    lateinit var binding: ActivityMainBinding
    /**
     * Makes the update prompt in onResume appear at most once per activity instance.
     */
    var dataLoaded = false
    lateinit var mainViewModel: MainViewModel
    lateinit var summaryBinding: AccountSummaryBinding
    /**
     * Either 0 or 1. The first back press with the drawer closed sets it to 1, and a timer sets it
     * back to 0 after 3000 ms. A back press while it is 1 exits the app.
     */
    var exitPressed: Int = 0
    /**
     * Refers to the toolbar title view from the layout, assigned in onCreate.
     */
    var titleText: TextView? = null
    lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    lateinit var inAppUpdate: InAppUpdate
    /**
     * Loaded in onCreate. updateSummaryVisibility plays it on the four detail rows whenever the
     * summary expands or collapses.
     */
    var slideAnimation: Animation? = null
    var restartPending = false
    // read as a field by PendingTask (Java)
    @JvmField
    var backgrounded = false
    lateinit var drawerManager: DrawerMenu
    lateinit var termConditionsFragment: EulaFragment
    /**
     * True while the watchlist is in edit mode. The edit and done menu items set it, and
     * setMenuItemsVisible uses it to choose the watchlist's item set.
     */
    var editMode = false
    /**
     * The symbols last shown in the two sticky slots above the bottom bar. Each is null while its
     * slot is empty; updateScriptBadges keeps them current.
     */
    var script1Symbol: Symbol? = null
    var script2Symbol: Symbol? = null
    /**
     * Holds the list position of the active saved account in the drawer header, not a database id.
     * refreshProfileList resets it to 0 and then sets it when a match is found.
     */
    var activeProfileId: Long = 0
    /**
     * The fragment now in the container. It is passed as the outgoing fragment to replaceFragment
     * and must be reassigned after every swap, or the next swap starts from the wrong fragment.
     */
    var currentFragment: Fragment? = null
    /**
     * onResume cancels this timer every time. Cancelling an already cancelled java.util.Timer has
     * no effect, so repeated resumes are harmless.
     */
    val splashTimer = Timer()

    /**
     * Each section fragment is built on first access and then reused, so a section keeps its
     * fragment object, and whatever state it holds, for the life of the activity. Reading one of
     * these properties creates the fragment.
     */
    val watchlistFragment by lazy { QuotesFragment() }
    val dealsFragment by lazy { DealsFragment() }
    val historyFragment by lazy { HistoryFragment() }
    val reportsFragment by lazy { ReportsFragment() }
    val portfolioFragment by lazy { PortfolioFragment() }
    val cashRequestFragment by lazy { CashRequestFragment() }
    val loansFragment by lazy { LoansFragment() }
    val mailFragment by lazy { MailFragment() }
    val newsFragment by lazy { NewsFragment() }
    /**
     * Unlike the other sections, this fragment is created when the activity is constructed, and
     * the property is reassignable.
     */
    var aboutFragment = AboutFragment()
    val soukFragment by lazy { SoukFragment() }
    val cartFragment by lazy { CartFragment() }
    val positionsFragment by lazy { PositionsFragment() }
    val alertsFragment by lazy { AlertsFragment() }
    val linksFragment by lazy { LinksFragment() }
    val calculatorFragment by lazy { ProfitCalculatorFragment() }
    val depositFragment by lazy { DepositFragment() }
    val depositRequestsFragment by lazy { DepositRequestsFragment() }
    val withdrawFragment by lazy { WithdrawWebFragment() }
    val transferFragment by lazy { TransferFragment() }
    val transactionsFragment by lazy { TransactionsFragment() }
    val statementFragment by lazy { StatementFragment() }
    val homeFragment by lazy { HomeFragment() }
    val webViewFragment by lazy { WebViewFragment() }
    val settingsFragment by lazy { SettingsFragment() }
    val twoFactorFragment by lazy { TwoFactorFragment() }

    /** Settings' security row: the two-factor authentication screen. */
    fun openTwoFactor() {
        // Only the fragment changes. selectedSection, the drawer highlight and the toolbar items
        // stay as they were for the screen that called this.
        replaceFragment(twoFactorFragment, currentFragment)
        currentFragment = twoFactorFragment
    }

    /**
     * 1L means the watchlist. Every other value is a DrawerItems constant or
     * Constants.SCREEN_SETTINGS. The default matches the watchlist fragment that onCreate places
     * first.
     */
    var selectedSection: Long = 1L

    /**
     * Read from AccountRepository.accounts when the activity is constructed. refreshProfileList
     * copies it before iterating.
     */
    val savedAccounts: ArrayList<UnPwRealm> = AccountRepository.accounts
    /**
     * Each listener is kept in a field so the instance registered in onResume is the same one
     * onPause unregisters. getFsListener updates the stored balance, credit and bonus; the others
     * refresh the summary or the sticky-symbol slots.
     */
    val getFsListener = EventBus.Listener { onFinancialStanding(it) }
    val accountNotificationsListener = EventBus.Listener { fillAccountSummary() }
    val allSymbolsListener = EventBus.Listener { updateScriptBadges() }
    val openPositionsListener = EventBus.Listener { fillAccountSummary() }

    /** The deals or positions section is shown. */
    override fun isDealViewVisible(): Boolean = currentFragment === dealsFragment || currentFragment === positionsFragment

    /** The deals and positions sections show the trades as they are now (on the main thread). */
    override fun refreshDealView() = runOnUiThread {
        // The deals view model is reloaded only while its fragment is attached and at least
        // STARTED. A fragment that was never shown, or is stopped, is left alone.
        if (dealsFragment.isAdded && dealsFragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) dealsFragment.viewModel.reload()
        refreshPositionView()
    }

    /**
     * The positions fragment is refreshed on the main thread no matter whether it is attached.
     */
    override fun refreshPositionView() = runOnUiThread { positionsFragment.refresh() }
    /**
     * Each mail event pushes the current unread count from MailRepository into the drawer's badge.
     */
    val allMailsListener = EventBus.Listener { drawerManager.updateMailBadge(MailRepository.unreadCount()) }
    // granted: the device's push token goes to the server
    val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        ActionDispatcher(26).onActivityResult(it)
    }
    /**
     * When a screen launched through this launcher returns RESULT_OK, the account summary is
     * filled again. Other result codes are ignored.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) fillAccountSummary()
    }

    @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
    private fun setMenuItemsVisible() {
        if (::menuEdit.isInitialized) {
            oneClickTradingItem.isVisible = false
            oneClickTradingItem_Clicked.isVisible = false
            cartItem.isVisible = false
            menuEdit.isVisible = false
            menuAdd.isVisible = false
            menuFavor.isVisible = false
            writeMailItem.isVisible = false
            sortNameItem.isVisible = false
            sortTimeItem.isVisible = false
            customTimeItem.isVisible = false
            filterItem.isVisible = false
            addMenuItem.isVisible = false
            scriptMenuItem.isVisible = false
            typeMenuItem.isVisible = false
            done.isVisible = false
            checkAll.isVisible = false
            uncheckAll.isVisible = false

            val section = selectedSection
            if (section == 1L) {
                // In edit mode the watchlist shows done, check all and uncheck all. Otherwise it
                // shows edit, add and favourites.
                if (editMode) {
                    done.isVisible = true
                    checkAll.isVisible = true
                    uncheckAll.isVisible = true
                } else {
                    menuEdit.isVisible = true
                    menuAdd.isVisible = true
                    menuFavor.isVisible = true
                }
                // Favourites are hidden when five or fewer symbols have currencyTypeId 1. For
                // example, 5 such symbols hide the item and 6 show it. showSymbolMenu uses the
                // same threshold.
                if (SymbolRepository.getSymbols().filter { symbol: Symbol -> symbol.currencyTypeId == 1 }
                        .size <= 5) {
                    menuFavor.isVisible = false
                }
            } else if (section == DrawerItems.DEALS) {
                // Only the opposite sort is offered: with isSortByName true the sort-by-time item
                // shows, and with false the sort-by-name item shows.
                if (AppContext.prefs().pull("isSortByName", false)) {
                    sortNameItem.isVisible = false
                    sortTimeItem.isVisible = true
                } else {
                    sortNameItem.isVisible = true
                    sortTimeItem.isVisible = false
                }
            } else if (section != DrawerItems.ALERTS && section != DrawerItems.LOANS && section != DrawerItems.CASH_REQUESTS
                && section != DrawerItems.DEPOSIT && section != DrawerItems.DEPOSIT_REQUESTS
            ) {
                if (section == DrawerItems.HISTORY) {
                    filterItem.isVisible = true
                    customTimeItem.isVisible = true
                    if (AppContext.prefs().pull("isSortByName", false)) {
                        sortNameItem.isVisible = false
                        sortTimeItem.isVisible = true
                    } else {
                        sortNameItem.isVisible = true
                        sortTimeItem.isVisible = false
                    }
                } else if (section == DrawerItems.MAIL) {
                    writeMailItem.isVisible = true
                } else if (section == DrawerItems.CHART) {
                    // The one-click pair shows only when the server preferences do not hide chart
                    // trading and quote-only mode is off. CHART_TRADE_SHOW_HIDE (default true)
                    // picks the "on" item, and the return ends the method because nothing else is
                    // shown for CHART.
                    if (!AppPreferences.current.hideChartTrading) {
                        if (!AppContext.prefs().pull("SELECTED_QUOTE_ONLY", false)) {
                            if (AppContext.prefs().pull("CHART_TRADE_SHOW_HIDE", true)) {
                                oneClickTradingItem_Clicked.isVisible = true
                                oneClickTradingItem.isVisible = false
                                return
                            }
                            oneClickTradingItem.isVisible = true
                            oneClickTradingItem_Clicked.isVisible = false
                            return
                        }
                    }
                    oneClickTradingItem.isVisible = false
                    oneClickTradingItem_Clicked.isVisible = false
                } else if (section == DrawerItems.SOUK) {
                    // The cart item shows in the souk section, and its count badge is redrawn at
                    // the same time.
                    cartItem.isVisible = true
                    updateCartBadge()
                }
            } else {
                addMenuItem.isVisible = true
            }
        }
    }

    /**
     * Sets the drawer header for the signed-in user: the first line is "<user name> - <company>"
     * and the second is the account string. The logo comes from the company logo setting, or a
     * bundled default when that setting is empty.
     */
    fun updateProfileHeader() {
        var companyName = AppPreferences.current.companyName
        // The server's company name is preferred. An empty one falls back to the
        // selectedServerName preference, which may also be empty.
        if (companyName.length == 0) {
            companyName = AppContext.prefs().pull("selectedServerName", "")
        }

        // findLast means that when several users share the id, the last one in the list wins. With
        // no match, the app manager's current user is used.
        val user = UserRepository.users.findLast { it.id == AppManager.instance.userId }
            ?: AppManager.instance.getCurrentUser()

        drawerManager.headerView.currentProfileEmail.text = user.userName + " - " + companyName
        drawerManager.headerView.currentProfileName.text = user.accountString()

        val companyLogo = AppPreferences.current.companyLogo

        Log.e("userNamesAdapter", "iconUrl https://broker.example/serials/mobilelogos/$companyLogo")

        // An empty logo name uses the bundled default drawable, and no image load starts.
        // Otherwise Glide loads the image into the header view.
        if (companyLogo.length == 0) {
            drawerManager.headerView.currentProfileView.setImageResource(R.drawable.ic_profile_default)
        } else {
            Glide.with(applicationContext).load("https://broker.example/serials/mobilelogos/$companyLogo")
                .into(drawerManager.headerView.currentProfileView)
        }
    }

    /**
     * To enable/disable drawer sliding
     *
     * @param locked
     */
    fun setDrawerLocked(locked: Boolean) {
        // With the drawer indicator disabled, the toolbar shows the up arrow instead of the drawer
        // icon, and LOCK_MODE_LOCKED_CLOSED stops swipes from opening the drawer. The cart uses
        // this lock, and onBackPressed undoes it.
        if (locked) {
            actionBarDrawerToggle.isDrawerIndicatorEnabled = false

            binding.slider.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            // the back arrow is not routed through onSupportNavigateUp, so handle it explicitly
            actionBarDrawerToggle.toolbarNavigationClickListener = View.OnClickListener { onBackPressed() }
        } else {
            // The navigation click listener set while locked is left in place.
            // ActionBarDrawerToggle uses it only while the indicator is disabled, so once unlocked
            // the toggle opens the drawer again.
            actionBarDrawerToggle.isDrawerIndicatorEnabled = true

            binding.slider.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    /**
     * Refresh the profile list in the drawer.
     */
    fun refreshProfileList() {
        // The header is cleared first, so repeated calls from the accounts observer and from
        // onResume do not pile up duplicate profiles.
        drawerManager.headerView.clear()

        // The loop runs over this copy, so changes to the shared list during the loop do not
        // affect it.
        val profileList = ArrayList<UnPwRealm>(this.savedAccounts)

        if (!profileList.isEmpty()) {
            // Reset before the loop. When no entry matches the active account, the profile at
            // position 0 becomes the selected one.
            this.activeProfileId = 0L

            var activeServer = AppPreferences.current.companyName
            if (activeServer.length == 0) {
                activeServer = AppContext.prefs().pull("selectedServerName", "")
            }

            val user = UserRepository.users.findLast { it.id == AppManager.instance.userId }
            // Built as "<user name> @ <server>", using an empty User when none matches, and later
            // checked against AccountRepository.loggedInAccounts.
            val activeUserName = (user ?: User()).userName + " @ " + activeServer

            for (position in 0 until profileList.size) {
                val profile = ProfileDrawerItem()

                // Looked up again by id. When the lookup returns null, the profile is still added,
                // with no name, description or icon set.
                val realm = AccountRepository.findById(profileList[position].id)

                if (realm != null) {
                    profile.nameText = realm.accountString
                    profile.descriptionText = realm.name + " - " + realm.server

                    val iconURL = AppPreferences.load(realm.server).companyLogo

                    if (iconURL.length == 0) {
                        profile.iconRes = R.drawable.ic_profile_default
                    } else {
                        profile.iconUrl = "https://broker.example/serials/mobilelogos/$iconURL"
                    }
                }

                profile.isNameShown = true
                // The identifier is the list position: the third saved account gets 2.
                // activeProfileId therefore holds a position as well.
                val identifier = position.toLong()
                profile.identifier = identifier

                drawerManager.headerView.addProfile(profile, position)

                // Update the selection if the profile is the active one
                if ((profileList[position].name + " @ " + profileList[position].server) == AccountRepository.activeAccount) {
                    this.activeProfileId = identifier
                }
            }

            // With autoLogin off and the active user not among the logged-in accounts, the account
            // list is thrown away and only the single header for the current user is shown.
            if (!AppContext.prefs().pull("autoLogin", false)
                && !AccountRepository.loggedInAccounts.contains(activeUserName)
            ) {
                drawerManager.headerView.clear()
                updateProfileHeader()
                return
            }
            // false keeps the header from firing its profile-change event, so selecting the active
            // profile does not start an account switch.
            drawerManager.headerView.setActiveProfile(this.activeProfileId, false)
            return
        }

        // If no profiles are stored call update header instead
        updateProfileHeader()
    }

    /**
     * Shows progress, plays the logout sound, drops live connections and cached trading data,
     * marks the user as logged out, and sends the server logout. Success and failure both end on
     * the login screen.
     */
    fun logout() {
        binding.progressBar.visibility = View.VISIBLE

        // Created lazily when missing, with the same arguments onBackPressed uses, so the sound
        // can always play.
        if (AppDelegate.instance == null) {
            AppDelegate.instance = AppDelegate(3, false)
        }
        AppDelegate.instance!!.playSound(this, "logout")

        // Both outcomes hide the progress bar and leave for login, so an unreachable server never
        // keeps the user on this screen.
        val callback = object : ResultListener {
            override fun onSuccess(message: String) {
                binding.progressBar.visibility = View.GONE
                logoutToLogin()
            }

            override fun onFailure(t: Throwable) {
                binding.progressBar.visibility = View.GONE
                logoutToLogin()
            }
        }
        // Connections are dropped only on the first logout. A repeated call, after isLoggedOut is
        // set below, skips this step.
        if (!UserRepository.isLoggedOut) {
            RedisConnectionManager.disconnectAll()
        }
        // Positions, orders and history are emptied and their loaded flags cleared, and alerts are
        // emptied, so the next session fetches fresh data instead of showing the last account's.
        PositionsCache.items.clear()
        PositionsCache.loaded = false
        OrdersCache.items.clear()
        OrdersCache.loaded = false
        HistoryCache.items.clear()
        HistoryCache.loaded = false
        AlertsCache.alerts.clear()
        AlertsCache.triggered.clear()
        AppManager.instance.retryCount = 0
        UserRepository.isLoggedOut = true
        val call = ApiClient.service.logout()
        // The callback is stored on UserRepository and read back when Retrofit answers. Whatever
        // callback is stored at that moment receives the result, and a null response body is
        // passed on as an empty message.
        UserRepository.logoutCallback = callback
        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                UserRepository.logoutCallback?.onSuccess(response.body()?.message ?: "")
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                UserRepository.logoutCallback?.onFailure(t)
            }
        })
    }

    /**
     * Drawer click dispatcher. Sections that have a bottom-bar tab only select that tab, and the
     * bar's handler swaps the fragment. The other sections swap here and park the bar on nav_none.
     * After the branch, the souk step is reset and the toolbar rebuilt for the new section.
     */
    fun onDrawerItemSelected(drawerItem: IDrawerItem<*>) {
        val identifier = drawerItem.identifier
        if (identifier == 1L) {
            // Both bars are pointed at their quotes item, so whichever bar is visible shows the
            // watchlist tab. Each selection runs that bar's handler, which swaps to the watchlist.
            binding.bottomNavigation.setSelectedItemId(R.id.nav_quotes)
            binding.quoteOnlyNavigation.setSelectedItemId(R.id.nav_quote_only_quotes)
            selectDrawerItem(this, 1L, 6)
            val quotesFragment = watchlistFragment
            if (quotesFragment.listView != null && quotesFragment.symbolsAdapter != null) {
                quotesFragment.reload(false)
            }
        } else if (identifier == DrawerItems.CHART) {
            replaceFragment(homeFragment, currentFragment)
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            binding.quoteOnlyNavigation.setSelectedItemId(R.id.nav_chart)
            selectDrawerItem(this, DrawerItems.CHART, 6)
            currentFragment = homeFragment
        } else if (identifier == DrawerItems.DEALS) {
            // No fragment swap here: setSelectedItemId runs onBottomNavigationItemSelected, which
            // replaces the fragment and sets currentFragment.
            binding.bottomNavigation.setSelectedItemId(R.id.nav_deals)
            selectDrawerItem(this, DrawerItems.DEALS, 6)
        } else if (identifier == DrawerItems.POSITIONS) {
            binding.bottomNavigation.setSelectedItemId(R.id.nav_positions)
            selectDrawerItem(this, DrawerItems.POSITIONS, 6)
        } else if (identifier == DrawerItems.HISTORY) {
            binding.bottomNavigation.setSelectedItemId(R.id.nav_history)
            selectDrawerItem(this, DrawerItems.HISTORY, 6)
            // The history list is redrawn from the adapter's current data.
            historyFragment.getAdapter().notifyDataSetChanged()
        } else if (identifier == DrawerItems.SOUK) {
            replaceFragment(soukFragment, currentFragment)
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.SOUK, 6)
            currentFragment = soukFragment
        } else if (identifier == DrawerItems.ALERTS) {
            replaceFragment(alertsFragment, currentFragment)
            currentFragment = alertsFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.ALERTS, 6)
        } else if (identifier == DrawerItems.REPORTS) {
            replaceFragment(reportsFragment, currentFragment)
            currentFragment = reportsFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.REPORTS, 6)
        } else if (identifier == DrawerItems.LINKS) {
            replaceFragment(linksFragment, currentFragment)
            currentFragment = linksFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            binding.quoteOnlyNavigation.setSelectedItemId(R.id.nav_links)
            selectDrawerItem(this, DrawerItems.LINKS, 6)
        } else if (identifier == DrawerItems.PORTFOLIO) {
            replaceFragment(portfolioFragment, currentFragment)
            currentFragment = portfolioFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.PORTFOLIO, 6)
        } else if (identifier == DrawerItems.MAIL) {
            replaceFragment(mailFragment, currentFragment)
            currentFragment = mailFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.MAIL, 6)
        } else if (identifier == DrawerItems.ABOUT) {
            replaceFragment(aboutFragment, currentFragment)
            currentFragment = aboutFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.ABOUT, 6)
        } else if (identifier == DrawerItems.CASH_REQUESTS) {
            // The cash-requests entry opens the cash request fragment through openReports.
            openReports()
        } else if (identifier == DrawerItems.LOANS) {
            replaceFragment(loansFragment, currentFragment)
            currentFragment = loansFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.LOANS, 6)
        } else if (identifier == DrawerItems.NEWS) {
            replaceFragment(newsFragment, currentFragment)
            currentFragment = newsFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.NEWS, 6)
        } else if (identifier == DrawerItems.CALCULATOR) {
            replaceFragment(calculatorFragment, currentFragment)
            currentFragment = calculatorFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.CALCULATOR, 6)
        } else if (identifier == DrawerItems.DEPOSIT) {
            openDeposit()
        } else if (identifier == DrawerItems.DEPOSIT_REQUESTS) {
            // The deposit-requests entry opens its fragment through openPortfolioScreen.
            openPortfolioScreen()
        } else if (identifier == DrawerItems.WITHDRAW) {
            openWithdraw()
        } else if (identifier == DrawerItems.SUPPORT) {
            openSupport()
        } else if (identifier == DrawerItems.SHARE) {
            // The drawer is closed before the chooser opens. The shared text names the server and
            // links to this package's store listing.
            binding.slider.drawerLayout?.closeDrawers()
            val intent = Intent("android.intent.action.SEND")
            val packageName = binding.toolbar.context.packageName
            val serverName = AppManager.instance.serverName
            intent.putExtra("android.intent.extra.SUBJECT", serverName)
            intent.type = "text/plain"
            intent.putExtra(
                "android.intent.extra.TEXT",
                "Hi,\nPlease download the " + serverName +
                    " app on your device using below link.\n\nhttps://play.google.com/store/apps/details?id=" +
                    packageName
            )
            startActivity(Intent.createChooser(intent, "Share App link!"))
        } else if (identifier == DrawerItems.LOGOUT) {
            logout()
        } else if (identifier == DrawerItems.TRANSACTIONS) {
            replaceFragment(transactionsFragment, currentFragment)
            currentFragment = transactionsFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.TRANSACTIONS, 6)
        } else if (identifier == Constants.SCREEN_SETTINGS) {
            replaceFragment(settingsFragment, currentFragment)
            currentFragment = settingsFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, Constants.SCREEN_SETTINGS, 6)
        } else if (identifier == DrawerItems.STATEMENT) {
            replaceFragment(statementFragment, currentFragment)
            currentFragment = statementFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.STATEMENT, 6)
        } else if (identifier == DrawerItems.TRANSFER) {
            replaceFragment(transferFragment, currentFragment)
            currentFragment = transferFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.TRANSFER, 6)
        } else {
            // Unknown identifiers put the watchlist in the container directly. currentFragment and
            // selectedSection are left unchanged.
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(com.mikepenz.materialdrawer.R.id.container, watchlistFragment)
            transaction.commit()
        }

        // Unlike the bottom-bar handlers, this check runs after the selection, so it tests the
        // section just entered.
        if (selectedSection != DrawerItems.SOUK) {
            PortfolioRepository.currentStep = 0
        }
        setMenuItemsVisible()
    }

    /**
     * Builds and shows the action dialog for a symbol. Rows are hidden or disabled according to
     * the symbol's trading flags, its currency policy, the server preferences, the user's
     * watchlist and quote-only mode. Each row then gets a click listener tied to this dialog.
     */
    fun showSymbolMenu(symbol: Symbol) {
        val dialog = ThemedAlertDialog(this, R.style.SymbolMenuDialog)
        val menuBinding = DialogSymbolBinding.inflate(layoutInflater)
        dialog.setContentView(menuBinding.root)

        val userId = AppManager.instance.userId
        // With no user id the method returns after inflating, and the dialog is never shown.
        if (userId.length == 0) {
            return
        }

        // The watchlist is stored under the user id as symbol ids joined by "|". For example,
        // "12|40" splits into ["12", "40"]. When the symbol's id is in the list, the hint text
        // changes to the remove wording.
        val watchlist = AppContext.prefs().pull(userId, "").split("|").toTypedArray()
            .toCollection(ArrayList())
        if (watchlist.contains(symbol.id.toString())) {
            menuBinding.addedHint.text = AppContext.context().getString(R.string.watchlist_remove)
        }

        val physical = AppContext.prefs().pull("isPhysical", false)
        val watchlistRow = menuBinding.cashFlowArea
        // Physical accounts hide the row bound to cashFlowArea.
        if (physical) {
            watchlistRow.visibility = View.GONE
        }

        val favorites = SymbolRepository.getSymbols().filter { it.currencyTypeId == 1 }
        val favoritesRow = menuBinding.smallTradeArea
        // The row bound to smallTradeArea is hidden when five or fewer symbols have currencyTypeId
        // 1, the same threshold setMenuItemsVisible uses for favourites.
        if (favorites.size <= 5) {
            favoritesRow.visibility = View.GONE
        }

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val isArabic = AppManager.getSelectedLanguage().equals("ar", ignoreCase = true)
        val nameText = menuBinding.nameText
        val arrowOne = menuBinding.iconA
        val arrowTwo = menuBinding.iconB
        val arrowThree = menuBinding.iconC
        val arrowFour = menuBinding.iconD
        val arrowFive = menuBinding.iconE
        val arrowSix = menuBinding.iconF
        val arrowSeven = menuBinding.iconG
        // For Arabic all seven row arrows point left and the symbol name is right-aligned.
        if (isArabic) {
            arrowSeven.setImageResource(R.drawable.arrow_left)
            arrowSix.setImageResource(R.drawable.arrow_left)
            arrowFive.setImageResource(R.drawable.arrow_left)
            arrowFour.setImageResource(R.drawable.arrow_left)
            arrowThree.setImageResource(R.drawable.arrow_left)
            arrowTwo.setImageResource(R.drawable.arrow_left)
            arrowOne.setImageResource(R.drawable.arrow_left)
            nameText.gravity = Gravity.RIGHT
        }

        val background = menuBinding.background
        // In night mode the card gets the night background and all seven arrows are tinted with
        // primaryLight. Day mode keeps the arrows' own colour.
        if (AppContext.isNightMode()) {
            background.setBackgroundResource(R.drawable.card_background_night)
            arrowFive.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
            arrowSix.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
            arrowSeven.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
            arrowFour.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
            arrowThree.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
            arrowOne.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
            arrowTwo.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
        } else {
            background.setBackgroundResource(R.drawable.card_background)
        }

        // The hint text follows SHOW_HIDE_EXTRA (default true), but the extra area and its button
        // are hidden in every case below.
        if (!AppContext.prefs().pull("SHOW_HIDE_EXTRA", true)) {
            menuBinding.extraHintText.text = AppContext.context().getString(R.string.symbol_show_extra)
        }
        menuBinding.extraArea.visibility = View.GONE
        menuBinding.extraButton.visibility = View.GONE

        val infoText = menuBinding.currencyText2
        val priceText = menuBinding.currencyText
        val tradeRow = menuBinding.buyButton
        // A symbol with no currency policy has four rows disabled; they can still be visible,
        // since visibility is decided separately below.
        if (symbol.currencyPolicy == null) {
            tradeRow.isEnabled = false
            priceText.isEnabled = false
            watchlistRow.isEnabled = false
            infoText.isEnabled = false
        } else {
            tradeRow.isEnabled = true
            priceText.isEnabled = true
            watchlistRow.isEnabled = true
            infoText.isEnabled = true
        }

        val currencyPolicy = symbol.currencyPolicy
        val buyOnly: Boolean
        val sellOnly: Boolean
        // Without a policy both flags become true, so the visibility test below depends only on
        // the symbol's own buyOnly and sellOnly.
        if (currencyPolicy != null) {
            buyOnly = currencyPolicy.buyOnly
            sellOnly = currencyPolicy.sellOnly
        } else {
            buyOnly = true
            sellOnly = true
        }

        val soukDivider = menuBinding.buyIcon
        val soukSeparator = menuBinding.sellIcon
        val soukRow = menuBinding.sellButton
        // The trade and souk rows show when the symbol and the policy both allow buying, or both
        // allow selling, and the symbol is not closed. For example, symbol buyOnly true with
        // policy buyOnly false, and both sellOnly false, hides them.
        if ((symbol.buyOnly && buyOnly || symbol.sellOnly && sellOnly) && !symbol.closed) {
            tradeRow.visibility = View.VISIBLE
            soukRow.visibility = View.VISIBLE
            soukDivider.visibility = View.VISIBLE
            soukSeparator.visibility = View.VISIBLE
        } else {
            tradeRow.visibility = View.GONE
            soukRow.visibility = View.GONE
            soukDivider.visibility = View.GONE
            soukSeparator.visibility = View.GONE
        }

        // Reloads the current server's preferences into the shared AppPreferences.current, so
        // every later reader sees the stored values, not just this dialog.
        AppPreferences.current = AppPreferences.load(AppManager.instance.serverName)
        val hideChart = AppPreferences.current.hideChart
        val chartRow = menuBinding.chartButton
        if (hideChart) {
            chartRow.visibility = View.GONE
        } else {
            chartRow.visibility = View.VISIBLE
        }

        // This test runs only when a policy is cached. Then the souk row hides unless e-souq is
        // enabled and the symbol is a souk symbol. With no cached policy the row is left as it is.
        if (PolicyProvider.cachedPolicy != null
            && (!PolicyProvider.getPolicy().enableESouq || !PortfolioRepository.isSouk(symbol))
        ) {
            soukRow.visibility = View.GONE
            soukSeparator.visibility = View.GONE
        }

        nameText.text = symbol.name
        val descriptionText = menuBinding.descriptionText
        descriptionText.visibility = if (symbol.description.isBlank()) View.GONE else View.VISIBLE
        descriptionText.text = symbol.description

        val soukItems = PortfolioRepository.soukItems
        // Sorts the shared PortfolioRepository.soukItems list in place by time, which changes the
        // order other readers see.
        soukItems.sortWith(compareBy { it.time })
        val symbolItems = soukItems.filter { it.currencyId == symbol.id }
        // With no souk items for this symbol's id, the souk row hides no matter what the earlier
        // checks decided.
        if (symbolItems.isEmpty()) {
            soukRow.visibility = View.GONE
            soukSeparator.visibility = View.GONE
        }

        val alertRow = menuBinding.favoriteButton
        // Quote-only mode hides the trade and alert rows.
        if (AppContext.prefs().pull("SELECTED_QUOTE_ONLY", false)) {
            tradeRow.visibility = View.GONE
            alertRow.visibility = View.GONE
        }

        // Each row gets its own listener holding the dialog and the symbol. The constructor's
        // argument order and the number passed pick the row's action, so a moved row must keep its
        // listener.
        tradeRow.setOnClickListener(SymbolActionClickListener(this, symbol, dialog))
        favoritesRow.setOnClickListener(SymbolActionClickListener(symbol, dialog, this))
        watchlistRow.setOnClickListener(SymbolActionClickListener(dialog, this, symbol, 2))
        alertRow.setOnClickListener(SymbolActionClickListener(dialog, this, symbol, 3))
        soukRow.setOnClickListener(DialogActionListener(dialog, symbol, 2))
        chartRow.setOnClickListener(DialogActionListener(symbol, dialog, 3))
        dialog.show()
    }

    fun openDeposit() {
        if (AppPreferences.current.isExternalDepositURL) {
            val externalDepositURL = AppPreferences.current.onlineDepositURL
            val users = UserRepository.users
            val userName = users.firstOrNull()?.userName
            val id = users.firstOrNull()?.accountId
            val onlineDepositURL = (if (externalDepositURL.endsWith("/")) externalDepositURL.dropLast(1)
            else externalDepositURL) + "?username=" + Uri.encode(userName) + "&id=" + Uri.encode(id)
            val depositPageUrl =
                if (!onlineDepositURL.startsWith("http://") && !onlineDepositURL.startsWith("https://"))
                    "http://$onlineDepositURL"
                else
                    onlineDepositURL

            val intent = Intent("android.intent.action.VIEW", Uri.parse(depositPageUrl))

            // When no installed app can handle the URL, a toast is shown instead of starting an
            // activity that would fail.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                Toast.makeText(this, "No application can handle this request.", Toast.LENGTH_LONG).show()
            }
        } else {
            replaceFragment(depositFragment, currentFragment)
            currentFragment = depositFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            // Flags 4 keep the drawer from firing a click. onDrawerItemSelected has already called
            // this method, and a fired click would call it again.
            selectDrawerItem(this, DrawerItems.DEPOSIT, 4)
        }
    }

    fun openPortfolioScreen() {
        // The section is recorded before setMenuItemsVisible, because that method reads
        // selectedSection to choose the add item.
        selectDrawerItem(this, DrawerItems.DEPOSIT_REQUESTS, 4)
        setMenuItemsVisible()

        replaceFragment(depositRequestsFragment, currentFragment)
        currentFragment = depositRequestsFragment
        binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
    }

    /**
     * Marks the user as logged out and opens LoginActivity. Connections are dropped here only when
     * both the price feed and the client feed exist and are running.
     */
    fun logoutToLogin() {
        UserRepository.isLoggedOut = true
        val priceConnection = RedisConnectionManager.priceFeed
        if (priceConnection != null && priceConnection.running.get()) {
            val tradeConnection = RedisConnectionManager.clientFeed
            if (tradeConnection != null && tradeConnection.running.get()) {
                RedisConnectionManager.disconnectAll()
            }
        }
        navigateTo(LoginActivity::class.java, true)
    }

    fun openSupport() {
        var supportURLAndroid = AppPreferences.current.supportURLAndroid
        if (supportURLAndroid.length == 0) {
            supportURLAndroid = AppPreferences.current.supportURL
        }
        val externalSupportURL = AppPreferences.current.isExternalSupportURL
        var accountId: String? = null
        if (externalSupportURL) {
            val users = UserRepository.users
            val userName = users.firstOrNull()?.userName
            val id = users.firstOrNull()?.accountId ?: accountId
            val supportURL = (if (supportURLAndroid.endsWith("/")) supportURLAndroid.dropLast(1)
            else supportURLAndroid) + "?username=" + Uri.encode(userName) + "&id=" + Uri.encode(id)
            val supportPageUrl =
                if (!supportURL.startsWith("http://") && !supportURL.startsWith("https://"))
                    "http://$supportURL"
                else
                    supportURL
            val intent = Intent("android.intent.action.VIEW", Uri.parse(supportPageUrl))
            // Starting the browser is wrapped so that a missing handler shows the support error
            // toast instead of crashing.
            try {
                startActivity(intent)
            } catch (exception: Exception) {
                Toast.makeText(AppContext.context(), getString(R.string.support_open_error), Toast.LENGTH_SHORT).show()
            }
        } else {
            // The in-app route loads the page in the web view fragment under the support title.
            // selectedSection and the drawer highlight are left unchanged.
            webViewFragment.setPageTitle(getString(R.string.drawer_support))
            webViewFragment.url = supportURLAndroid
            val users = UserRepository.users
            val userName = users.firstOrNull()?.userName
            val user = users.firstOrNull()
            if (user != null) {
                accountId = user.accountId
            }
            if (webViewFragment.url.endsWith("/")) {
                webViewFragment.url = webViewFragment.url.dropLast(1)
            }
            webViewFragment.url = webViewFragment.url + "?username=" + Uri.encode(userName) + "&id=" + Uri.encode(accountId)
            if (!webViewFragment.url.startsWith("http://") && !webViewFragment.url.startsWith("https://")) {
                webViewFragment.url = "http://" + webViewFragment.url
            }
            replaceFragment(webViewFragment, currentFragment)
            currentFragment = webViewFragment
        }
    }

    fun openWithdraw() {
        if (AppPreferences.current.isExternalWithdrawURL) {
            val externalWithdrawURL = AppPreferences.current.onlineWithdrawURL
            val users = UserRepository.users
            val userName = users.firstOrNull()?.userName ?: ""
            val id = users.firstOrNull()?.accountId ?: ""
            val onlineWithdrawURL = (if (externalWithdrawURL.endsWith("/")) externalWithdrawURL.dropLast(1)
            else externalWithdrawURL) + "?username=" + Uri.encode(userName) + "&id=" + Uri.encode(id)
            val withdrawPageUrl =
                if (!onlineWithdrawURL.startsWith("http://") && !onlineWithdrawURL.startsWith("https://"))
                    "http://$onlineWithdrawURL"
                else
                    onlineWithdrawURL
            try {
                startActivity(Intent("android.intent.action.VIEW", Uri.parse(withdrawPageUrl)))
            } catch (exception: Exception) {
                Toast.makeText(AppContext.context(), getString(R.string.support_open_error), Toast.LENGTH_SHORT).show()
            }
        } else {
            replaceFragment(withdrawFragment, currentFragment)
            currentFragment = withdrawFragment
            binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
            selectDrawerItem(this, DrawerItems.WITHDRAW, 4)
        }
    }

    @SuppressLint("SetTextI18n")
    fun fillAccountSummary() {
        // Premium wording is set first. When the user has a currency sign, the block further down
        // replaces these labels with their currency versions.
        if (AppPreferences.current.commissionAsPremium) {
            summaryBinding.equityLabel.text = getString(R.string.premium_equity)
            summaryBinding.freeMarginLabel.text = getString(R.string.premium_free_margin)
            summaryBinding.usedMarginLabel.text = getString(R.string.premium_used)
            summaryBinding.totalPLLabel.text = getString(R.string.premium_total_pl)
            summaryBinding.accountLabel.text = getString(R.string.premium_account)
            summaryBinding.creditLabel.text = getString(R.string.premium_credit)
            summaryBinding.marginLevelLabel.text = getString(R.string.premium_level)
        }

        // Physical accounts hide the summary and detail rows, the free-margin pair and the balance
        // value. The balance label alone later carries the figure.
        if (AppContext.prefs().pull("isPhysical", false)) {
            summaryBinding.summaryRow.visibility = View.GONE
            summaryBinding.detailsRowTop.visibility = View.GONE
            summaryBinding.detailsRowMiddle.visibility = View.GONE
            summaryBinding.detailsRowBottom.visibility = View.GONE
            summaryBinding.detailsRowExtra.visibility = View.GONE
            summaryBinding.balanceLabel.text = String.format("%s%s", getString(R.string.summary_physical_balance), ":")
            summaryBinding.freeMarginLabel.visibility = View.GONE
            summaryBinding.freeMarginValue.visibility = View.GONE
            summaryBinding.balanceValue.visibility = View.GONE
        } else {
            summaryBinding.summaryRow.visibility = View.VISIBLE
            summaryBinding.detailsRowTop.visibility = View.VISIBLE
            summaryBinding.detailsRowMiddle.visibility = View.VISIBLE
            summaryBinding.detailsRowBottom.visibility = View.VISIBLE
            summaryBinding.detailsRowExtra.visibility = View.VISIBLE
            summaryBinding.balanceLabel.text = String.format("%s%s", getString(R.string.summary_balance), ":")
            summaryBinding.freeMarginLabel.visibility = View.VISIBLE
            summaryBinding.freeMarginValue.visibility = View.VISIBLE
            summaryBinding.balanceValue.visibility = View.VISIBLE
            // isSummaryExpanded (default true) decides whether the four detail rows show. The
            // panel click toggles it in onClick.
            if (AppContext.prefs().pull("isSummaryExpanded", true)) {
                summaryBinding.detailsRowTop.visibility = View.VISIBLE
                summaryBinding.detailsRowMiddle.visibility = View.VISIBLE
                summaryBinding.detailsRowBottom.visibility = View.VISIBLE
                summaryBinding.detailsRowExtra.visibility = View.VISIBLE
            } else {
                summaryBinding.detailsRowTop.visibility = View.GONE
                summaryBinding.detailsRowMiddle.visibility = View.GONE
                summaryBinding.detailsRowBottom.visibility = View.GONE
                summaryBinding.detailsRowExtra.visibility = View.GONE
            }
        }

        // An account id of 0 means no account is loaded and leads to the "N/A" block at the end.
        if (AccountSummary.account.accountId != 0L) {
            var freeBalance = ""
            val accountId: String
            // With no user id, the account id comes from SELECTED_ACCOUNT_ID, matched against the
            // users in usersLiveData. No match leaves it empty.
            if (AppManager.instance.userId.length == 0) {
                val users = UserRepository.usersLiveData.value!!
                var selectedAccountId = ""
                for (user in users) {
                    if (user.accountId.equals(AppContext.prefs().pull("SELECTED_ACCOUNT_ID", ""))) {
                        selectedAccountId = user.accountId
                    }
                }
                accountId = selectedAccountId
            } else {
                accountId = AccountSummary.account.accountId.toString()
            }

            // The labels get a "(<currency sign>)" suffix when the matched user has a non-empty
            // sign, and a plain colon otherwise. With no matching user the labels keep their
            // current text.
            val user = UserRepository.users.findLast { it.accountId == accountId }
            if (user != null) {
                if (user.currencySign.length > 0) {
                    summaryBinding.balanceLabel.text = getString(R.string.summary_balance) + " (" + user.currencySign + "):"
                    summaryBinding.totalValuesLabel.text = getString(R.string.summary_total_values) + " (" + user.currencySign + "):"
                    summaryBinding.creditLabel.text = getString(R.string.summary_credit) + " (" + user.currencySign + "):"
                    summaryBinding.bonusLabel.text = getString(R.string.summary_bonus) + " (" + user.currencySign + "):"
                    summaryBinding.equityLabel.text = getString(R.string.summary_equity) + " (" + user.currencySign + "):"
                    summaryBinding.freeMarginLabel.text = getString(R.string.summary_free_margin) + " (" + user.currencySign + "):"
                    summaryBinding.requiredMarginLabel.text =
                        getString(R.string.summary_required_margin) + " (" + user.currencySign + "):"
                    summaryBinding.bonusLabel.text = getString(R.string.summary_bonus_label) + " (" + user.currencySign + "):"
                    summaryBinding.usedMarginLabel.text = getString(R.string.summary_used_margin) + " (" + user.currencySign + "):"
                    summaryBinding.assetsLabel.text = getString(R.string.summary_assets) + " (" + user.currencySign + "):"
                    summaryBinding.totalPLLabel.text = getString(R.string.summary_total_pl) + " (" + user.currencySign + "):"
                    if (AppPreferences.current.commissionAsPremium) {
                        summaryBinding.equityLabel.text =
                            getString(R.string.premium_equity_currency) + " (" + user.currencySign + "):"
                        summaryBinding.freeMarginLabel.text =
                            getString(R.string.premium_free_margin_currency) + " (" + user.currencySign + "):"
                        summaryBinding.requiredMarginLabel.text =
                            getString(R.string.summary_required_margin) + " (" + user.currencySign + "):"
                        summaryBinding.bonusLabel.text =
                            getString(R.string.summary_bonus_label_premium) + " (" + user.currencySign + "):"
                        summaryBinding.usedMarginLabel.text =
                            getString(R.string.premium_used_currency) + " (" + user.currencySign + "):"
                        summaryBinding.totalPLLabel.text =
                            getString(R.string.premium_total_pl_currency) + " (" + user.currencySign + "):"
                        summaryBinding.accountLabel.text =
                            getString(R.string.premium_account_currency) + " (" + user.currencySign + "):"
                        summaryBinding.creditLabel.text =
                            getString(R.string.premium_credit_currency) + " (" + user.currencySign + "):"
                        summaryBinding.marginLevelLabel.text =
                            getString(R.string.premium_level_currency) + " (" + user.currencySign + "):"
                    }
                } else {
                    summaryBinding.balanceLabel.text = getString(R.string.summary_balance) + ":"
                    summaryBinding.totalValuesLabel.text = getString(R.string.summary_total_values) + ":"
                    summaryBinding.creditLabel.text = getString(R.string.summary_credit) + ":"
                    summaryBinding.bonusLabel.text = getString(R.string.summary_bonus_colon)
                    summaryBinding.equityLabel.text = getString(R.string.summary_equity) + ":"
                    summaryBinding.freeMarginLabel.text = getString(R.string.summary_free_margin) + ":"
                    summaryBinding.requiredMarginLabel.text = getString(R.string.summary_required_margin_short) + ":"
                    summaryBinding.bonusLabel.text = getString(R.string.summary_bonus_label) + ":"
                    summaryBinding.usedMarginLabel.text = getString(R.string.summary_used_margin) + ":"
                    summaryBinding.assetsLabel.text = getString(R.string.summary_assets) + ":"
                    summaryBinding.totalPLLabel.text = getString(R.string.summary_total_pl) + ":"
                }
            }

            // A physical account shows one figure: available = credit + balance - usedMargin. For
            // example, balance 1000, credit 200 and used margin 300 give 900, formatted as "
            // 900.00": twelve characters wide, with grouping commas and two decimals in US format.
            if (AppContext.prefs().pull("isPhysical", false)) {
                var balanceLabel = String.format("%s%s", getString(R.string.summary_physical_balance), ":")
                if (user != null && user.currencySign.length > 0) {
                    balanceLabel = getString(R.string.summary_physical_balance) + " (" + user.currencySign + "):"
                }
                if (AccountSummary.account.accountId != 0L) {
                    val balance = AccountSummary.account.balance
                    val available = AccountSummary.account.credit + balance - AccountSummary.account.usedMargin
                    freeBalance = String.format(Locale.US, "%,12.2f", BigDecimal(available))
                }
                // The figure is appended to the label, and the method returns, so the value fields
                // and colours are left untouched.
                summaryBinding.balanceLabel.text = String.format("%s%s", balanceLabel, freeBalance)
                return
            }

            // The account field shows the user's prefix followed by the id.
            summaryBinding.accountValue.text = "${user?.accountIdPrefix}$accountId"
            summaryBinding.usedMarginValue.text.trim()
            summaryBinding.usedMarginValue.text =
                AppManager.instance.formatAmount(AccountSummary.account.usedMargin, null)
            summaryBinding.requiredMarginValue.text = AppManager.instance.formatAmount(AccountSummary.requiredMargin(), null)
            summaryBinding.balanceValue.text = AppManager.instance.formatAmount(AccountSummary.account.balance, null)
            summaryBinding.totalPLValue.text = AppManager.instance.formatAmount(AccountSummary.account.totalPL, null)
            summaryBinding.totalValuesValue.text =
                AppManager.instance.formatAmount(AccountSummary.account.totalValues, null)
            summaryBinding.assetsValue.text =
                AppManager.instance.formatAmount(AccountSummary.account.assetsValue, null)
            summaryBinding.freeMarginValue.text =
                AppManager.instance.formatAmount(AccountSummary.account.freeMargin, null)
            summaryBinding.equityValue.text = AppManager.instance.formatAmount(AccountSummary.account.equity, null)
            val marginLevel = AccountSummary.account.marginLevel
            // Margin level is formatted with grouping, two decimals and a width of 12, then
            // followed by "%".
            val formattedMarginLevel = String.format(Locale.US, "%,12.2f", BigDecimal(marginLevel))
            summaryBinding.marginLevelValue.text =
                (if (formattedMarginLevel.equals("-0.00", true)) "0.00" else formattedMarginLevel) + "%"
            summaryBinding.creditValue.text = AppManager.instance.formatAmount(AccountSummary.account.credit, null)
            summaryBinding.bonusValue.text = AppManager.instance.formatAmount(AccountSummary.account.bonus, null)

            // Zero credit or bonus is hidden with INVISIBLE, not GONE, so the space stays and the
            // other columns do not shift.
            if (AccountSummary.account.credit == 0.0) {
                summaryBinding.creditValue.visibility = View.INVISIBLE
                summaryBinding.creditLabel.visibility = View.INVISIBLE
            } else {
                summaryBinding.creditValue.visibility = View.VISIBLE
                summaryBinding.creditLabel.visibility = View.VISIBLE
            }
            if (AccountSummary.account.bonus == 0.0) {
                summaryBinding.bonusValue.visibility = View.INVISIBLE
                summaryBinding.bonusLabel.visibility = View.INVISIBLE
            } else {
                summaryBinding.bonusValue.visibility = View.VISIBLE
                summaryBinding.bonusLabel.visibility = View.VISIBLE
            }
            // A margin level below 100 turns all values red: 85.0 is red, while 100.0 uses the
            // normal summary colour. setSummaryTextColors then recolours the margin fields on its
            // own terms.
            if (AccountSummary.account.marginLevel < 100.0) {
                setSummaryTextColors(resources.getColor(R.color.alertRed))
                return
            }
            setSummaryTextColors(resources.getColor(R.color.summary_value))
            return
        }

        // With no account, only the value fields change; labels and colours keep whatever they
        // showed before.
        summaryBinding.accountValue.text = "N/A"
        summaryBinding.usedMarginValue.text = "N/A"
        summaryBinding.requiredMarginValue.text = "N/A"
        summaryBinding.balanceValue.text = "N/A"
        summaryBinding.totalPLValue.text = "N/A"
        summaryBinding.totalValuesValue.text = "N/A"
        summaryBinding.assetsValue.text = "N/A"
        summaryBinding.freeMarginValue.text = "N/A"
        summaryBinding.equityValue.text = "N/A"
        summaryBinding.marginLevelValue.text = "N/A"
        summaryBinding.creditValue.text = "N/A"
        summaryBinding.bonusValue.text = "N/A"
    }

    fun openReports() {
        // Flags 4 keep the drawer silent, since onDrawerItemSelected is the caller and rebuilds
        // the toolbar after this returns.
        selectDrawerItem(this, DrawerItems.CASH_REQUESTS, 4)

        replaceFragment(cashRequestFragment, currentFragment)
        currentFragment = cashRequestFragment
        binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
    }

    /**
     * Logs in again with the stored credentials. Missing credentials always lead to the login
     * screen. Without force, biometrics being enabled or autoLogin being off also lead there. On
     * success with an empty message and a login result, the session is restored in place.
     * Otherwise force shows the error and keeps the screen, while non-force goes to login.
     */
    fun relogin(force: Boolean) {
        val userName = AppContext.prefs().pull("username", "")
        val password = AppContext.prefs().pull("password", "")
        if (userName.length == 0 || password.length == 0) {
            logoutToLogin()
            return
        }
        if (!force) {
            if (AppContext.prefs().pull("isBiometricEnabled", false) || !AppContext.prefs().pull("autoLogin", false)) {
                logoutToLogin()
                return
            }
        }
        UserRepository.login(userName, password, object : ResultListener {
            override fun onSuccess(message: String) {
                val response = UserRepository.loginResult.value
                if (message.isEmpty() && response != null) {
                    // The login response is applied before the price connections open from the
                    // stored settings, and the drawer's account list is rebuilt last.
                    AppManager.instance.applyLoginResponse(response)
                    RedisConnectionManager.connectFromPreferences()
                    refreshProfileList()
                } else if (force) {
                    showError(message)
                } else {
                    logoutToLogin()
                }
            }

            override fun onFailure(t: Throwable) {
                if (force) showError(t.message ?: "") else logoutToLogin()
            }
        })
    }

    /**
     * Asks every summary value and label to lay out again, then refills the panel. The refill is
     * launched in lifecycleScope, so it runs on the main thread and not after the activity is
     * destroyed.
     */
    fun restart() {
        summaryBinding.totalPLValue.requestLayout()
        summaryBinding.bonusValue.requestLayout()
        summaryBinding.equityValue.requestLayout()
        summaryBinding.assetsValue.requestLayout()
        summaryBinding.creditValue.requestLayout()
        summaryBinding.balanceValue.requestLayout()
        summaryBinding.freeMarginValue.requestLayout()
        summaryBinding.accountValue.requestLayout()
        summaryBinding.requiredMarginValue.requestLayout()
        summaryBinding.marginLevelValue.requestLayout()
        summaryBinding.totalValuesValue.requestLayout()
        summaryBinding.usedMarginValue.requestLayout()
        summaryBinding.totalPLLabel.requestLayout()
        summaryBinding.bonusLabel.requestLayout()
        summaryBinding.equityLabel.requestLayout()
        summaryBinding.assetsLabel.requestLayout()
        summaryBinding.creditLabel.requestLayout()
        summaryBinding.balanceLabel.requestLayout()
        summaryBinding.freeMarginLabel.requestLayout()
        summaryBinding.accountLabel.requestLayout()
        summaryBinding.requiredMarginLabel.requestLayout()
        summaryBinding.marginLevelLabel.requestLayout()
        summaryBinding.totalValuesLabel.requestLayout()
        summaryBinding.usedMarginLabel.requestLayout()
        lifecycleScope.launch {
            fillAccountSummary()
        }
    }

    /**
     * Sets every value to the given colour, then overrides the required-margin and used-margin
     * pairs. Each one, value and label, turns red when it exceeds equity. Otherwise the value
     * takes the summary colour and the label takes the day or night label colour.
     */
    fun setSummaryTextColors(color: Int) {
        summaryBinding.balanceValue.setTextColor(color)
        summaryBinding.freeMarginValue.setTextColor(color)
        summaryBinding.totalPLValue.setTextColor(color)
        summaryBinding.equityValue.setTextColor(color)
        summaryBinding.usedMarginValue.setTextColor(color)
        summaryBinding.requiredMarginValue.setTextColor(color)
        summaryBinding.marginLevelValue.setTextColor(color)
        summaryBinding.creditValue.setTextColor(color)
        summaryBinding.bonusValue.setTextColor(color)
        summaryBinding.accountValue.setTextColor(color)

        val labelColor: Int = if (AppContext.isNightMode()) {
            ContextCompat.getColor(this, R.color.primaryLight)
        } else {
            ContextCompat.getColor(this, R.color.dayText)
        }

        // For example, a required margin of 500 against equity of 400 turns that pair red even
        // when the margin level alone gave the normal colour.
        if (AccountSummary.requiredMargin() > AccountSummary.account.equity) {
            summaryBinding.requiredMarginValue.setTextColor(ContextCompat.getColor(this, R.color.alertRed))
            summaryBinding.requiredMarginLabel.setTextColor(ContextCompat.getColor(this, R.color.alertRed))
        } else {
            summaryBinding.requiredMarginValue.setTextColor(ContextCompat.getColor(this, R.color.summary_value))
            summaryBinding.requiredMarginLabel.setTextColor(labelColor)
        }

        if (AccountSummary.account.usedMargin > AccountSummary.account.equity) {
            summaryBinding.usedMarginValue.setTextColor(ContextCompat.getColor(this, R.color.alertRed))
            summaryBinding.usedMarginLabel.setTextColor(ContextCompat.getColor(this, R.color.alertRed))
        } else {
            summaryBinding.usedMarginValue.setTextColor(ContextCompat.getColor(this, R.color.summary_value))
            summaryBinding.usedMarginLabel.setTextColor(labelColor)
        }
    }

    fun showAccountAlert() {
        // Only demo accounts see this alert. onResume calls it, so it appears on every resume
        // while the account is a demo.
        if (AppManager.instance.isDemo) {
            val body = getString(R.string.demo_account_message)
            AlertDialog.Builder(this).setTitle(AppContext.prefs().pull("selectedServerName", "Sample Broker Demo"))
                .setMessage(body)
                .setPositiveButton(android.R.string.ok, DialogClickListener(2))
                .show()
        }
    }

    /**
     * Shows or hides the summary panel and sets the toggle icon and bottom-bar colour to match the
     * isSummaryShowed preference. It then expands or collapses the detail rows, with animation,
     * according to isSummaryExpanded.
     */
    fun updateSummaryVisibility() {
        if (AppContext.prefs().pull("isSummaryShowed", true)) {
            // In quote-only mode the panel stays hidden even with isSummaryShowed on, while the
            // icon and bar colour still show the "shown" state.
            if (AppContext.prefs().pull("SELECTED_QUOTE_ONLY", false)) {
                binding.summaryLayout.visibility = View.GONE
            } else {
                binding.summaryLayout.visibility = View.VISIBLE
            }

            if (AppContext.isNightMode()) {
                binding.summaryIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_summary_shown_night))
            } else {
                binding.summaryIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_summary_shown_day))
            }

            binding.bottomNavigation.setBackgroundColor(getColor(R.color.bottom_bar_summary))
        } else {
            binding.summaryLayout.visibility = View.GONE

            if (AppContext.isNightMode()) {
                binding.bottomNavigation.setBackgroundColor(getColor(R.color.bottom_bar_night))
            } else {
                binding.bottomNavigation.setBackgroundColor(getColor(R.color.bottom_bar_day))
            }

            binding.summaryIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_summary_hidden))
        }

        // Physical accounts stop here, because fillAccountSummary keeps their detail rows hidden.
        if (AppContext.prefs().pull("isPhysical", false)) {
            return
        }

        // Expanding makes the rows visible and then plays the animation. Collapsing starts the
        // animation and then sets the rows to GONE.
        if (AppContext.prefs().pull("isSummaryExpanded", true)) {
            summaryBinding.detailsRowTop.visibility = View.VISIBLE
            summaryBinding.detailsRowMiddle.visibility = View.VISIBLE
            summaryBinding.detailsRowBottom.visibility = View.VISIBLE
            summaryBinding.detailsRowExtra.visibility = View.VISIBLE
            summaryBinding.detailsRowTop.startAnimation(slideAnimation)
            summaryBinding.detailsRowMiddle.startAnimation(slideAnimation)
            summaryBinding.detailsRowBottom.startAnimation(slideAnimation)
            summaryBinding.detailsRowExtra.startAnimation(slideAnimation)
        } else {
            summaryBinding.detailsRowTop.startAnimation(slideAnimation)
            summaryBinding.detailsRowMiddle.startAnimation(slideAnimation)
            summaryBinding.detailsRowBottom.startAnimation(slideAnimation)
            summaryBinding.detailsRowExtra.startAnimation(slideAnimation)
            summaryBinding.detailsRowTop.visibility = View.GONE
            summaryBinding.detailsRowMiddle.visibility = View.GONE
            summaryBinding.detailsRowBottom.visibility = View.GONE
            summaryBinding.detailsRowExtra.visibility = View.GONE
        }
    }

    fun showIntro() {
        // The intro tap target shows until SUMMARY_ICON_INTRO_SEEN is stored. introScreenClicked
        // stores it, so the target appears once per install.
        if (!AppContext.prefs().pull("SUMMARY_ICON_INTRO_SEEN", false)) {
            val title = AppContext.context().getString(R.string.intro_summary_title)
            val description = AppContext.context().getString(R.string.intro_summary_description)
            val target = BaseActivity.createTapTarget(binding.summaryIcon, title, description)!!
            showTapTarget(target, ::introScreenClicked)
        }
    }

    private fun introScreenClicked() {
        AppContext.prefs().push("SUMMARY_ICON_INTRO_SEEN", true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed in-app update is only logged. Request 101 installs the APK from
        // androidURL when the app may now install packages, and shows a toast otherwise.
        if (requestCode == InAppUpdate.REQUEST_CODE && resultCode != RESULT_OK) {
            Log.e("ERROR", "Update flow failed! Result code: $resultCode")
        }
        if (requestCode == 101) {
            if (packageManager.canRequestPackageInstalls()) {
                AppManager.installApk(AppPreferences.current.androidURL ?: "")
            } else {
                Toast.makeText(this, "Permission denied. Cannot install the APK.", Toast.LENGTH_SHORT).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A back press closes the cart first. Otherwise, with the drawer closed, the first press opens
     * it and arms exit for three seconds; with the drawer open, the press closes it without
     * arming. A second press inside the window logs out and ends the process.
     */
    override fun onBackPressed() {
        if (exitPressed == 0) {
            if (AppManager.instance.isCartShown) {
                closeCart(this)
                // Undoes the drawer lock that the cart set up, since closeCart only moves the
                // highlight.
                actionBarDrawerToggle.isDrawerIndicatorEnabled = true
                binding.slider.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                return
            }
            val drawerLayout = binding.slider.drawerLayout!!
            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                binding.slider.drawerLayout?.openDrawer(GravityCompat.START)
                exitPressed = 1
                // reset the exit request after three seconds
                Timer().schedule(timerTask { exitPressed = 0 }, 3000L)
                Toast.makeText(AppContext.context(), R.string.back_again_to_exit, Toast.LENGTH_SHORT).show()
                return
            }
            binding.slider.drawerLayout?.closeDrawers()
            return
        }

        if (AppDelegate.instance == null) {
            AppDelegate.instance = AppDelegate(3, false)
        }
        AppDelegate.instance!!.playSound(this, "logout")
        // Before exit, the user is marked logged out and all connections are dropped.
        // finishAffinity closes this task's activities, and exitProcess(0) then ends the process.
        UserRepository.isLoggedOut = true
        RedisConnectionManager.disconnectAll()
        finishAffinity()
        exitProcess(0)
    }

    /**
     * The summary icon toggles isSummaryShowed and the summary panel toggles isSummaryExpanded,
     * each stored with the default true before redrawing. For physical accounts the expanded flag
     * still flips, but the redraw is skipped.
     */
    override fun onClick(view: View?) {
        val viewId: Int? = view?.id
        if (viewId == null || viewId != R.id.iv_summary) {
            if (viewId != null && viewId == R.id.summary_layout) {
                AppContext.prefs().push(
                    "isSummaryExpanded",
                    !AppContext.prefs().pull("isSummaryExpanded", true)
                )
                if (AppContext.prefs().pull("isPhysical", false)) {
                    return
                }
                updateSummaryVisibility()
            }
        } else {
            AppContext.prefs().push(
                "isSummaryShowed",
                !AppContext.prefs().pull("isSummaryShowed", true)
            )
            updateSummaryVisibility()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.action
        intent?.data

        // The layout is inflated by hand without a parent. Its root must be the DrawerLayout,
        // because it is cast to that type below.
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)

        // Finds a required child by id. A missing view throws at once with the resource name, so a
        // layout change fails at startup rather than later. The unchecked cast means a view of the
        // wrong type fails where the result is assigned.
        fun <T : View> findRequired(id: Int, parent: View): T {
            @Suppress("UNCHECKED_CAST")
            return (ViewBindings.findChildViewById<View>(parent, id) as T?)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + parent.resources.getResourceName(id)
                )
        }

        val bottomNavigation: BottomNavigationView = findRequired(R.id.bottom_navigation, view)
        // Some lookups keep no reference. They only assert that the view exists in the layout.
        findRequired<FrameLayout>(R.id.bottom_frame, view)
        val quoteOnlyNavigation: BottomNavigationView = findRequired(R.id.quote_only_navigation, view)
        findRequired<Button>(R.id.btn_script_one, view)
        findRequired<Button>(R.id.btn_script_two, view)
        val scriptOneLayout: ConstraintLayout = findRequired(R.id.script_one_layout, view)
        val scriptTwoLayout: ConstraintLayout = findRequired(R.id.script_two_layout, view)
        findRequired<FrameLayout>(com.mikepenz.materialdrawer.R.id.container, view)
        val scriptOneEmptyGroup: Group = findRequired(R.id.group_script_one_empty, view)
        val scriptOneGroup: Group = findRequired(R.id.group_script_one, view)
        val scriptTwoEmptyGroup: Group = findRequired(R.id.group_script_two_empty, view)
        val scriptTwoGroup: Group = findRequired(R.id.group_script_two, view)
        val summaryIcon: ImageView = findRequired(R.id.iv_summary, view)
        findRequired<CoordinatorLayout>(R.id.itemChargesLayout, view)
        val stickyScriptsLayout: LinearLayout = findRequired(R.id.sticky_scripts_layout, view)
        val loadingLayout: LinearLayout = findRequired(R.id.loading_layout, view)
        val summaryLayout: LinearLayout = findRequired(R.id.summary_layout, view)
        val overlayView: View = findRequired(R.id.overlay_view, view)
        val progressBar: ProgressBar = findRequired(R.id.progressBar, view)
        val drawerLayout = view as DrawerLayout
        val slider: MaterialDrawerSliderView = findRequired(R.id.slider, view)
        val summaryView: View = findRequired(R.id.summary, view)

        // The summary's views are searched inside the included summary view, not the whole layout.
        findRequired<ConstraintLayout>(R.id.layout_account_summary, summaryView)
        val summaryRow: ConstraintLayout = findRequired(R.id.summary_row, summaryView)
        val detailsRowTop: ConstraintLayout = findRequired(R.id.details_row_top, summaryView)
        val detailsRowMiddle: ConstraintLayout = findRequired(R.id.details_row_middle, summaryView)
        val detailsRowBottom: ConstraintLayout = findRequired(R.id.details_row_bottom, summaryView)
        val detailsRowExtra: ConstraintLayout = findRequired(R.id.details_row_extra, summaryView)
        val accountLabel: TextView = findRequired(R.id.label_account, summaryView)
        val assetsLabel: TextView = findRequired(R.id.label_assets, summaryView)
        val balanceLabel: TextView = findRequired(R.id.label_balance, summaryView)
        val bonusLabel: TextView = findRequired(R.id.label_bonus, summaryView)
        val creditLabel: TextView = findRequired(R.id.label_credit, summaryView)
        val equityLabel: TextView = findRequired(R.id.label_equity, summaryView)
        val freeMarginLabel: TextView = findRequired(R.id.altLabel, summaryView)
        val requiredMarginLabel: TextView = findRequired(R.id.label_required_margin, summaryView)
        val marginLevelLabel: TextView = findRequired(R.id.label_margin_level, summaryView)
        val totalPLLabel: TextView = findRequired(R.id.label_total_pl, summaryView)
        val totalValuesLabel: TextView = findRequired(R.id.currencyLabel, summaryView)
        val usedMarginLabel: TextView = findRequired(R.id.label_used_margin, summaryView)
        val accountValue: TextView = findRequired(R.id.tv_account, summaryView)
        val assetsValue: TextView = findRequired(R.id.tv_assets, summaryView)
        val balanceValue: TextView = findRequired(R.id.tv_balance, summaryView)
        val bonusValue: TextView = findRequired(R.id.tv_bonus, summaryView)
        val creditValue: TextView = findRequired(R.id.tv_credit, summaryView)
        val equityValue: TextView = findRequired(R.id.tv_equity, summaryView)
        val freeMarginValue: TextView = findRequired(R.id.marketValue, summaryView)
        val requiredMarginValue: TextView = findRequired(R.id.tv_required_margin, summaryView)
        val marginLevelValue: TextView = findRequired(R.id.tv_margin_level, summaryView)
        val totalPLValue: TextView = findRequired(R.id.tv_total_pl, summaryView)
        val totalValuesValue: TextView = findRequired(R.id.tv_total_values, summaryView)
        val usedMarginValue: TextView = findRequired(R.id.tv_used_margin, summaryView)
        // Checks that the summary root is a LinearLayout; any other type throws here.
        summaryView as LinearLayout
        val summary = AccountSummaryBinding(
            summaryRow, detailsRowTop, detailsRowMiddle, detailsRowBottom, detailsRowExtra,
            accountLabel, assetsLabel, balanceLabel, bonusLabel, creditLabel, equityLabel,
            freeMarginLabel, requiredMarginLabel, marginLevelLabel, totalPLLabel, totalValuesLabel,
            usedMarginLabel, accountValue, assetsValue, balanceValue, bonusValue, creditValue,
            equityValue, freeMarginValue, requiredMarginValue, marginLevelValue, totalPLValue,
            totalValuesValue, usedMarginValue
        )

        val toolbar: Toolbar = findRequired(R.id.toolbar, view)
        val titleTextView: TextView = findRequired(R.id.titleTextView, view)
        findRequired<AppCompatTextView>(R.id.tv_badge_one, view)
        findRequired<AppCompatTextView>(R.id.tv_badge_two, view)
        val scriptOneName: TextView = findRequired(R.id.tv_script_one_name, view)
        val scriptOnePrice: TextView = findRequired(R.id.tv_script_one_price, view)
        val scriptTwoName: TextView = findRequired(R.id.tv_script_two_name, view)
        val scriptTwoPrice: TextView = findRequired(R.id.tv_script_two_price, view)
        val infoText: TextView = findRequired(R.id.tv_info, view)
        val messageText: TextView = findRequired(R.id.tv_message, view)

        // The binding is assembled from the views found above, in the order its constructor takes
        // them. Everything else in the activity reaches views through it.
        binding = ActivityMainBinding(
            bottomNavigation, quoteOnlyNavigation, scriptOneLayout, scriptTwoLayout,
            scriptOneEmptyGroup, scriptOneGroup, scriptTwoEmptyGroup, scriptTwoGroup, summaryIcon,
            stickyScriptsLayout, loadingLayout, summaryLayout, overlayView, progressBar, drawerLayout,
            slider, summary, toolbar, titleTextView, scriptOneName, scriptOnePrice, scriptTwoName,
            scriptTwoPrice, infoText, messageText
        )

        summaryBinding = binding.summary

        val userString = AppContext.prefs().pull("username", "")
        val password = AppContext.prefs().pull("password", "")
        // Setup needs a stored user name, a stored password and at least one saved account. When
        // any is missing the content is never set, and the method falls through to logoutToLogin
        // at the end.
        if (userString.length != 0 && password.length != 0) {
            if (!AccountRepository.accounts.isEmpty()) {
                setContentView(binding.drawerLayout)
                // The drawer opens from the side chosen in Settings: the drawer layout's own direction places it, while
                // what it holds keeps the language's direction.
                binding.drawerLayout.layoutDirection = if (AppContext.prefs().pull("isOpenFromLeft", true)) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL
                binding.drawerLayout.children.forEach { it.layoutDirection = View.LAYOUT_DIRECTION_LOCALE }

                // Both view models are scoped to this activity, so they survive configuration
                // changes. The AccountViewModel instance is created in that scope but not kept
                // here.
                mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)

                ViewModelProvider(this).get(AccountViewModel::class.java)
                // Loaded here for updateSummaryVisibility, which plays it on the detail rows.
                slideAnimation = AnimationUtils.loadAnimation(this, R.anim.summary_slide)

                titleText = binding.titleTextView

                // The toolbar's own title is turned off, and the separate title view found above
                // is used instead.
                setSupportActionBar(binding.toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.show()
                supportActionBar?.setDisplayShowTitleEnabled(false)

                // Connects the toolbar's navigation button to the drawer. onPostCreate syncs its
                // icon, and onOptionsItemSelected gives it the first chance at menu clicks.
                actionBarDrawerToggle = ActionBarDrawerToggle(
                    this, binding.drawerLayout, binding.toolbar,
                    R.string.drawer_open, R.string.drawer_close
                )

                val userId = AppContext.prefs().pull("userid", "")
                if (AppContext.prefs().pull("push_permission_asked_$userId", false)) {
                    AppContext.prefs().push("SELECTED_QUOTE_ONLY", true)
                }

                // The drawer menu is built from the slider and any saved state. It must exist
                // before the bottom navigation below, whose handlers go through the slider, and
                // before the header methods run.
                drawerManager = DrawerMenu(binding.slider, savedInstanceState, this)
                drawerManager.showPositionMenu()

                setupBottomNavigation(this)

                // The watchlist goes into the container directly and currentFragment is set to
                // match, in step with the default selectedSection of 1L.
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(com.mikepenz.materialdrawer.R.id.container, watchlistFragment)
                transaction.commit()
                currentFragment = watchlistFragment

                binding.summaryIcon.setOnClickListener(this)
                binding.summaryLayout.setOnClickListener(this)

                // Selecting the quotes tab runs onBottomNavigationItemSelected, which highlights
                // the watchlist drawer item and sets up the toolbar items.
                binding.bottomNavigation.setSelectedItemId(R.id.nav_quotes)

                if (AppContext.prefs().pull("isFirstRun", true)) {
                    // The flag is cleared before the offer is shown, so it appears only once, and
                    // only on devices where weak biometrics can authenticate. Yes enables
                    // biometric login.
                    AppContext.prefs().push("isFirstRun", false)

                    val biometric = BiometricManager.from(applicationContext)
                    if (biometric.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
                        AlertDialog.Builder(this)
                            .setTitle(AppContext.prefs().pull("selectedServerName", "Sample Broker Demo"))
                            .setMessage(getString(R.string.biometric_offer))
                            .setPositiveButton(android.R.string.yes) { _, _ -> AppContext.prefs().push("isBiometricEnabled", true) }
                            .setNegativeButton(android.R.string.no, DialogClickListener(2))
                            .show()
                    }
                }

                // A non-empty post-login message from the selected server is shown in a dialog
                // each time this activity is created.
                val loginMessage = AppContext.prefs().pull("selectedServerAfterLoginMessage", "")
                if (loginMessage.length > 0) {
                    AlertDialog.Builder(this)
                        .setTitle(AppContext.prefs().pull("selectedServerName", "Sample Broker Demo"))
                        .setMessage(loginMessage)
                        .setPositiveButton(android.R.string.ok, DialogClickListener(2))
                        .show()
                }

                val installedOnDateLong: Long = AppContext.prefs().pull("installedDate", 0L)
                val installedOnDate = Date(System.currentTimeMillis())

                // The first run stores the current time as the install date. On later runs, once 7
                // or more whole days have passed, the rating dialog is offered. The day count uses
                // integer division, so 6.9 days counts as 6 and shows nothing.
                if (installedOnDateLong == 0L) {
                    AppContext.prefs().push("installedDate", installedOnDate.time)
                } else {
                    // This block runs once: it resets the "disabled" flag in the preferences file
                    // named after the package and sets ratedBefore.
                    if (!AppContext.prefs().pull("ratedBefore", false)) {
                        val sharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)
                        val editor = sharedPreferences.edit()
                        editor.putBoolean("disabled", false)
                        editor.apply()
                        AppContext.prefs().push("ratedBefore", true)
                    }

                    val installedDate = Date(installedOnDateLong)
                    if ((Calendar.getInstance().timeInMillis - installedDate.time) / DateUtils.DAY_IN_MILLIS >= 7L) {
                        val serverName = AppContext.prefs().pull("selectedServerName", "Sample Broker")

                        val dialog = FiveStarsDialog(this)
                        dialog.rateText = "Tap a star to rate it on the store."
                        dialog.title = "Enjoying $serverName?"
                        dialog.rateListener = RateReviewListener(serverName, this)
                        // Choosing "never" sets ratedBefore.
                        dialog.neverListener = FiveStarsDialog.NeverListener { AppContext.prefs().push("ratedBefore", true) }
                        dialog.show()
                    }
                }

                val inAppUpdate = InAppUpdate()
                inAppUpdate.activity = this
                val appUpdateManager = AppUpdateManagerFactory.create(applicationContext ?: this)
                inAppUpdate.appUpdateManager = appUpdateManager
                // SELECTED_SERVER_ForceUpdate (default true) makes the update immediate, and false
                // makes it flexible. Update info is delivered on the main thread; the install
                // listener is removed in onDestroy.
                inAppUpdate.updateType =
                    if (AppContext.prefs().pull("SELECTED_SERVER_ForceUpdate", true)) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
                appUpdateManager.appUpdateInfo.addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { inAppUpdate.onUpdateInfo(it) })
                appUpdateManager.registerListener(inAppUpdate)
                this.inAppUpdate = inAppUpdate

                // Starting with the extra ACTION set to "logout" logs out right after setup. A
                // missing extra is null and does not match.
                if (intent.getStringExtra("ACTION").equals("logout", false)) {
                    logout()
                }

                // The notification permission is requested only when it is not yet granted, the
                // user is logged in or autoLogin is on, and this user name has not been asked yet.
                // Android 13 and later show the system request; older versions only record
                // pushPermissionAsked.
                if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    val userName = AppContext.prefs().pull("username", "")
                    if (!UserRepository.isLoggedOut || AppContext.prefs().pull("autoLogin", false)) {
                        if (!AppContext.prefs().pull("push_permission_asked_$userName", false)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                this.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                            } else {
                                AppContext.prefs().push("pushPermissionAsked", true)
                            }
                        }
                    }
                }

                // The summary-icon intro waits until the terms are accepted.
                if (AppManager.instance.termsAccepted) {
                    showIntro()
                }

                val drawerListener = object : DrawerLayout.SimpleDrawerListener() {
                    // the soft keyboard of a section closes when the drawer opens over it
                    override fun onDrawerOpened(drawerView: View) {
                        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                            .hideSoftInputFromWindow(drawerView.windowToken, 0)
                    }
                }
                binding.drawerLayout.addDrawerListener(drawerListener)

                // Saved accounts are loaded and then observed, so every change rebuilds the
                // drawer's account list.
                AccountRepository.load()
                AccountRepository.accountsLiveData.observe(this) { refreshProfileList() }

                // A long press on a sticky slot always opens the picker. A tap opens the symbol
                // menu for the pinned symbol, or the picker when the slot is empty.
                binding.scriptOneLayout.setOnLongClickListener { pickStickySymbol("script1"); true }
                binding.scriptTwoLayout.setOnLongClickListener { pickStickySymbol("script2"); true }
                binding.scriptOneLayout.setOnClickListener { mainViewModel.getStickySymbol("script1")?.let { showSymbolMenu(it) } ?: pickStickySymbol("script1") }
                binding.scriptTwoLayout.setOnClickListener { mainViewModel.getStickySymbol("script2")?.let { showSymbolMenu(it) } ?: pickStickySymbol("script2") }

                // A change of user redraws the drawer header.
                UserRepository.userChanged.observe(this) { updateProfileHeader() }

                // Returning false tells the drawer the click was not consumed, so the drawer
                // closes itself after the section changes.
                binding.slider.onDrawerItemClickListener = { _, item, _ -> onDrawerItemSelected(item); false }
                return
            }
        }
        // Reached when there are no stored credentials or no saved accounts. In that case the
        // drawer, toggle and bindings for the rest of the activity are never set up.
        logoutToLogin()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // All menus are inflated into the one toolbar menu and setMenuItemsVisible then hides what
        // the section does not use. The day and night files are separate variants and must keep
        // the same item ids for the lookups below.
        menuInflater.inflate(R.menu.menu_check, menu)
        menuInflater.inflate(R.menu.menu_edit, menu)
        if (AppContext.isNightMode()) {
            menuInflater.inflate(R.menu.menu_favorites_night, menu)
            menuInflater.inflate(R.menu.menu_one_click_night, menu)
            menuInflater.inflate(R.menu.menu_write_mail_night, menu)
            menuInflater.inflate(R.menu.menu_sort_night, menu)
            menuInflater.inflate(R.menu.menu_add_night, menu)
            menuInflater.inflate(R.menu.menu_cart_night, menu)
            menuInflater.inflate(R.menu.menu_filter, menu)
            menuInflater.inflate(R.menu.menu_custom_time, menu)
        } else {
            menuInflater.inflate(R.menu.menu_favorites_day, menu)
            menuInflater.inflate(R.menu.menu_one_click_day, menu)
            menuInflater.inflate(R.menu.menu_write_mail_day, menu)
            menuInflater.inflate(R.menu.menu_sort_day, menu)
            menuInflater.inflate(R.menu.menu_add_day, menu)
            menuInflater.inflate(R.menu.menu_cart_day, menu)
            menuInflater.inflate(R.menu.menu_filter, menu)
            menuInflater.inflate(R.menu.menu_custom_time, menu)
        }
        menuAdd = menu.findItem(R.id.action_add_symbol)
        menuEdit = menu.findItem(R.id.edit)
        menuFavor = menu.findItem(R.id.favorites)
        done = menu.findItem(R.id.done)
        checkAll = menu.findItem(R.id.check_all)
        uncheckAll = menu.findItem(R.id.uncheck_all)
        val quotesFragment = watchlistFragment
        // The quotes fragment receives the same MenuItem objects, so both it and
        // setMenuItemsVisible change their visibility.
        quotesFragment.menuAdd = menu.findItem(R.id.action_add_symbol)
        quotesFragment.menuEdit = menu.findItem(R.id.edit)
        quotesFragment.menuFavor = menu.findItem(R.id.favorites)
        quotesFragment.menuCheckAll = menu.findItem(R.id.check_all)
        quotesFragment.menuUncheckAll = menu.findItem(R.id.uncheck_all)
        quotesFragment.menuDone = menu.findItem(R.id.done)
        writeMailItem = menu.findItem(R.id.write_mail)
        addMenuItem = menu.findItem(R.id.action_add)
        cartItem = menu.findItem(R.id.cart)
        oneClickTradingItem = menu.findItem(R.id.one_click_off)
        oneClickTradingItem_Clicked = menu.findItem(R.id.one_click_on)
        typeMenuItem = menu.findItem(R.id.menu_type)
        scriptMenuItem = menu.findItem(R.id.menu_script)
        sortNameItem = menu.findItem(R.id.sort_name)
        sortTimeItem = menu.findItem(R.id.sort_time)
        customTimeItem = menu.findItem(R.id.custom_time)
        filterItem = menu.findItem(R.id.filter)
        // Filter and custom time use action views, which receive the taps themselves. Their
        // buttons forward the tap to onOptionsItemSelected so the normal handling runs.
        filterItem.actionView?.findViewById<View>(R.id.btn_filter)?.setOnClickListener { onOptionsItemSelected(filterItem) }
        customTimeItem.actionView?.findViewById<View>(R.id.btn_custom_time)?.setOnClickListener { onOptionsItemSelected(customTimeItem) }
        setMenuItemsVisible()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        runBlocking {
        }
        // The install listener is unregistered only when onCreate got far enough to create it.
        if (::inAppUpdate.isInitialized) {
            inAppUpdate.appUpdateManager.unregisterListener(inAppUpdate)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer toggle sees the click first, so the navigation button opens or closes the
        // drawer before the item ids below are checked.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true
        }

        when (item.itemId) {
            R.id.action_add -> {
                // The add item opens the add screen for the current section. Sections without a
                // case do nothing, and the method still returns true.
                val section = selectedSection
                if (section == DrawerItems.ALERTS) {
                    openActivity(AddAlertActivity::class.java)
                } else if (section == DrawerItems.CASH_REQUESTS) {
                    openActivity(AddCashRequestActivity::class.java)
                } else if (section == DrawerItems.DEPOSIT_REQUESTS) {
                    openActivity(AddDepositRequestActivity::class.java)
                } else if (section == DrawerItems.LOANS) {
                    openActivity(AddLoanActivity::class.java)
                }
            }

            R.id.action_add_symbol -> openActivity(AddSymbolActivity::class.java)

            R.id.cart -> {
                replaceFragment(cartFragment, currentFragment)
                currentFragment = cartFragment
                binding.bottomNavigation.setSelectedItemId(R.id.nav_none)
                selectDrawerItem(this, DrawerItems.SOUK, 6)
                // The cart locks the drawer and sets isCartShown, so a back press returns to the
                // souk highlight through closeCart instead of opening the drawer.
                setDrawerLocked(true)
                AppManager.instance.isCartShown = true
                return true
            }

            R.id.check_all -> watchlistFragment.setAllChecked(true)

            R.id.done -> {
                editMode = false
                watchlistFragment.toggleEditMode()
                return true
            }

            R.id.edit -> {
                editMode = true
                watchlistFragment.toggleEditMode()
                return true
            }

            R.id.favorites -> {
                // Turning favourites off only resets the icon. Turning them on first needs a user
                // id and a non-empty watchlist; otherwise a toast is shown and the mode stays off.
                if (watchlistFragment.favoritesOnly) {
                    if (AppContext.isNightMode()) {
                        menuFavor.setIcon(R.drawable.ic_favorites_off_night)
                    } else {
                        menuFavor.setIcon(R.drawable.ic_favorites_off_day)
                    }
                } else {
                    if (AppManager.instance.userId.length == 0) {
                        Toast.makeText(this, "Please Add Symbols To Watchlist.", Toast.LENGTH_SHORT).show()
                        return true
                    }
                    val symbolsInWatchlist = AppContext.prefs().pull(AppManager.instance.userId, "")
                    val symbolsInWatchlistList = symbolsInWatchlist.split("|").toTypedArray()
                        .toCollection(ArrayList())
                    // "".split("|") gives one empty element, so an empty stored watchlist is
                    // cleared explicitly to count as empty.
                    if (symbolsInWatchlist.equals("")) {
                        symbolsInWatchlistList.clear()
                    }
                    if (symbolsInWatchlistList.isEmpty()) {
                        Toast.makeText(this, "Please Add Symbols To Watchlist.", Toast.LENGTH_SHORT).show()
                        return true
                    }
                    menuFavor.setIcon(R.drawable.ic_favorites_on)
                }
                val quotesFragment = watchlistFragment
                // The fragment's flag is flipped and copied into its adapter, and the adapter then
                // filters its list again.
                quotesFragment.favoritesOnly = !quotesFragment.favoritesOnly
                quotesFragment.watchlistAdapter().showFavorites = quotesFragment.favoritesOnly
                quotesFragment.watchlistAdapter().applyFilter()
            }

            R.id.filter -> {
                // The script and type items are revealed together with the period dialog for the
                // history filter.
                scriptMenuItem.isVisible = true
                typeMenuItem.isVisible = true
                FilterHelper(historyFragment).showPeriods()
            }

            R.id.menu_script -> FilterHelper(historyFragment).showCurrencies()

            R.id.custom_time -> DialogHelper(historyFragment).showCustomPeriod()

            R.id.one_click_off -> {
                homeFragment.setOneClickTrading(true)
                oneClickTradingItem_Clicked.isVisible = true
                oneClickTradingItem.isVisible = false
            }

            R.id.one_click_on -> {
                homeFragment.setOneClickTrading(false)
                oneClickTradingItem.isVisible = true
                oneClickTradingItem_Clicked.isVisible = false
            }

            // Sorting is stored in isSortByName. Deals reload their view model; any other section
            // refreshes the history list. The item pair then swaps so only the opposite choice is
            // offered.
            R.id.sort_name -> {
                AppContext.prefs().push("isSortByName", true)
                if (selectedSection == DrawerItems.DEALS) {
                    dealsFragment.viewModel.reload()
                } else {
                    historyFragment.refreshList()
                }
                sortTimeItem.isVisible = true
                sortNameItem.isVisible = false
            }

            R.id.sort_time -> {
                AppContext.prefs().push("isSortByName", false)
                if (selectedSection == DrawerItems.DEALS) {
                    dealsFragment.viewModel.reload()
                } else {
                    historyFragment.refreshList()
                }
                sortTimeItem.isVisible = false
                sortNameItem.isVisible = true
            }

            R.id.uncheck_all -> watchlistFragment.setAllChecked(false)

            R.id.write_mail -> {
                // Opens the mail composer with an empty subject and recipient.
                val intent = Intent(this, MailComposerActivity::class.java)
                intent.putExtra("MailSubject", "")
                intent.putExtra("MailTo", "")
                startActivity(intent)
            }

            else -> return super.onOptionsItemSelected(item)
        }
        // Every id handled above returns true; unhandled ids went to the superclass.
        return true
    }

    override fun onPause() {
        super.onPause()
        // Takes the top activity of the first running task. When it belongs to another package,
        // the app counts as backgrounded and needsLogin is set.
        val runningTasks = (getSystemService("activity") as ActivityManager).getRunningTasks(1)
        if (runningTasks.isNotEmpty()) {
            val topActivity = runningTasks.firstOrNull()?.topActivity
            if (topActivity?.packageName != packageName) {
                backgrounded = true
                // Back from another app, the main screen logs in again (onResume: relogin).
                AppManager.instance.needsLogin = true
            }
        }

        // Each listener registered in onResume is removed here under the same event name, so
        // events that arrive while paused do not redraw this screen.
        EventBus.instance.unregister("com.lanredor.arktrader.GetFS", getFsListener)
        EventBus.instance.unregister("com.lanredor.arktrader.GetAccountNotifications", accountNotificationsListener)
        EventBus.instance.unregister("com.lanredor.arktrader.GetAllSymbols", allSymbolsListener)
        EventBus.instance.unregister("com.lanredor.arktrader.GetAllMails", allMailsListener)
        EventBus.instance.unregister("com.lanredor.arktrader.GetOpenPositions", openPositionsListener)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the drawer icon with the drawer's restored open or closed state after creation.
        actionBarDrawerToggle.syncState()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request 1 installs the APK from androidURL when the first permission result is granted.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppManager.installApk(AppPreferences.current.androidURL ?: "")
        }
    }

    override fun onResume() {
        super.onResume()

        // Update info is fetched again on each resume and passed to inAppUpdate.onResumeInfo on
        // the main thread.
        inAppUpdate.appUpdateManager.appUpdateInfo.addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { inAppUpdate.onResumeInfo(it) })

        // java.util.Observable does not add an observer that is already registered, so repeated
        // resumes do not duplicate this one.
        SymbolPriceFeed.observable.addObserver(this)
        backgrounded = false

        // needed to display dialogs
        AppContext.activity = this
        AppContext.isVisible = true

        if (!dataLoaded) {
            val androidURL = AppPreferences.current.androidURL
            if (androidURL != null && !androidURL.isBlank()
                && 2160 < Integer.parseInt(AppPreferences.current.androidBuild.replace(".", "", false))
            ) {
                AlertDialog.Builder(AppContext.currentActivity()!!)
                    .setTitle(AppContext.currentActivity()!!.getString(R.string.update_available_title))
                    .setMessage(AppContext.currentActivity()!!.getString(R.string.update_available_message))
                    .setPositiveButton(AppContext.context().getString(R.string.update_now)) { _, _ -> AppManager.installApk(AppPreferences.current.androidURL ?: "") }
                    .setNegativeButton(AppContext.context().getString(R.string.update_later), null)
                    .show()
            }
            dataLoaded = true
        }

        Log.e("checkLogin", "checkLogin: performing")
        // The flag is cleared before relogin, so only one relogin runs per flagged pause. Without
        // the flag, the account list is rebuilt on the slider's next frame and the trades are
        // loaded.
        if (AppManager.instance.needsLogin) {
            AppManager.instance.needsLogin = false
            if (!AppContext.isVisible) {
                reconnect()
            }
            // relogin opens the login screen (logoutToLogin): it runs on the main thread, where screens start
            CoroutineScope(Dispatchers.Main).launch {
                relogin(false)
            }
        } else {
            binding.slider.post { refreshProfileList() }
            TradeRepository.load()
        }

        // These are the same listener instances onPause removes, registered under the same event
        // names.
        EventBus.instance.register("com.lanredor.arktrader.GetFS", getFsListener)
        EventBus.instance.register("com.lanredor.arktrader.GetAccountNotifications", accountNotificationsListener)
        EventBus.instance.register("com.lanredor.arktrader.GetAllMails", allMailsListener)
        EventBus.instance.register("com.lanredor.arktrader.GetAllSymbols", allSymbolsListener)
        EventBus.instance.register("com.lanredor.arktrader.GetOpenPositions", openPositionsListener)
        // the mailbox is reloaded for the drawer's unread badge
        MailRepository.load()

        checkConnection()

        // The panel is filled before the visibility is applied. Quote-only mode hides it again
        // afterwards.
        fillAccountSummary()
        updateSummaryVisibility()

        if (AppContext.prefs().pull("SELECTED_QUOTE_ONLY", false)) {
            binding.summaryLayout.visibility = View.GONE
        }

        drawerManager.select(DrawerMode.DEFAULT)

        this.splashTimer.cancel()

        // The loading overlay, its texts and the overlay view are hidden once the screen has
        // resumed.
        binding.loadingLayout.visibility = View.GONE
        binding.messageText.visibility = View.GONE
        binding.infoText.visibility = View.GONE
        binding.overlayView.visibility = View.GONE

        // Reads the platform's medium animation duration into animationTime.
        animationTime = resources.getInteger(android.R.integer.config_mediumAnimTime)

        // Sticky-slot changes redraw the slots, and souk setting changes rebuild the toolbar
        // items.
        mainViewModel.stickyScriptsRepository.scripts.observe(this) { updateScriptBadges() }
        mainViewModel.soukSettings.configLiveData.observe(this) { setMenuItemsVisible() }

        // The terms screen and the demo alert are checked on every resume. Each shows only when
        // its own condition holds.
        showTermsConditions()
        showAccountAlert()

        // The drawer is closed on every resume.
        binding.slider.drawerLayout?.closeDrawers()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // add the drawer state and the header state to the bundle
        val bundle = binding.slider.saveInstanceState(outState)
        super.onSaveInstanceState(drawerManager.headerView.saveInstanceState(bundle))
    }

    override fun onStop() {
        super.onStop()
        runBlocking {
        }

        // When disconnectOnStop is set, the connections are dropped and the user refresh job is
        // cancelled. The job field is cleared so later code sees no running job.
        if (AppManager.instance.disconnectOnStop) {
            RedisConnectionManager.disconnectAll()
            UserRepository.refreshJob?.cancel(null)
            UserRepository.refreshJob = null
        }
    }

    fun confirmAccountSwitch(unPw: UnPwRealm?, profile: IProfile) {
        // OK switches to the saved login given; cancel closes the dialog.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.account_switch_title))
            .setMessage(getString(R.string.account_switch_message))
            .setPositiveButton(android.R.string.ok) { _, _ -> switchAccount(unPw) }
            .setNegativeButton(android.R.string.cancel, DialogClickListener(2))
            .show()
    }

    fun showSnackbar(message: String?, action: String) {
        // An empty action gives an empty button text. Snackbar hides its button when the action
        // text is empty.
        var dismissText = ""
        if (action !== "") {
            dismissText = AppContext.context().getString(R.string.snackbar_dismiss)
        }

        try {
            val manager: FragmentManager = supportFragmentManager
            manager.fragments.firstOrNull { fragment: Fragment -> fragment.isVisible } ?: watchlistFragment

            // Snackbar.make throws IllegalArgumentException when it finds no suitable parent view.
            // The catch only logs that case. The message text is forced to white through the
            // content layout.
            val snackbar = Snackbar.make(binding.drawerLayout, message.toString(), Snackbar.LENGTH_LONG)
            snackbar.setAction(dismissText) { onSnackbarAction(action) }
            ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView.setTextColor(Color.WHITE)
            snackbar.show()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    fun showTermsConditions() {
        // The terms screen shows only for a signed-in user who has not accepted the terms. Each
        // call until acceptance puts a new EulaFragment over the itemChargesLayout container.
        if (AppManager.instance.userId.length == 0 || AppManager.instance.termsAccepted) {
            return
        }

        termConditionsFragment = EulaFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.itemChargesLayout, termConditionsFragment)
        // commitAllowingStateLoss does not throw when the state has already been saved. Such a
        // transaction may be missing after the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    fun updateScriptBadges() {
        // Events and price updates can call this before onCreate has set the view model and
        // binding. The check skips those early calls.
        if (::mainViewModel.isInitialized && ::binding.isInitialized) {
            // isStickyScript (default true) decides whether the slot bar shows. Each slot shows
            // its pinned symbol's name and spread bid, or its empty layout.
            if (AppContext.prefs().pull("isStickyScript", true)) {
                binding.stickyScriptsLayout.visibility = View.VISIBLE

                val symbol = mainViewModel.getStickySymbol("script1")
                if (symbol != null) {
                    script1Symbol = symbol
                    binding.scriptOneEmptyGroup.visibility = View.GONE
                    binding.scriptOneGroup.visibility = View.VISIBLE
                    binding.scriptOneName.text = symbol.name
                    // The price uses the symbol's decimal digits as the precision in US format.
                    // For example, 3 digits and 1.23456 give "1.235". The text colour follows the
                    // bid's change status.
                    binding.scriptOnePrice.text =
                        String.format(Locale.US, "%." + symbol.decimalDigits + "f", symbol.bidWithSpread)
                    binding.scriptOnePrice.setTextColor(symbol.getTextColor(symbol.bidChangeStatus))
                } else {
                    script1Symbol = null
                    binding.scriptOneEmptyGroup.visibility = View.VISIBLE
                    binding.scriptOneGroup.visibility = View.GONE
                }

                val symbol2 = mainViewModel.getStickySymbol("script2")
                if (symbol2 != null) {
                    script2Symbol = symbol2
                    binding.scriptTwoEmptyGroup.visibility = View.GONE
                    binding.scriptTwoGroup.visibility = View.VISIBLE
                    binding.scriptTwoName.text = symbol2.name
                    binding.scriptTwoPrice.text =
                        String.format(Locale.US, "%." + symbol2.decimalDigits + "f", symbol2.bidWithSpread)
                    binding.scriptTwoPrice.setTextColor(symbol2.getTextColor(symbol2.bidChangeStatus))
                } else {
                    script2Symbol = null
                    binding.scriptTwoEmptyGroup.visibility = View.VISIBLE
                    binding.scriptTwoGroup.visibility = View.GONE
                }
            } else {
                binding.stickyScriptsLayout.visibility = View.GONE
            }
        }
    }

    override fun update(observable: Observable?, arg: Any?) {
        // Each price-feed notification refreshes both the account summary and the sticky-symbol
        // prices.
        fillAccountSummary()
        updateScriptBadges()
    }

    @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
    fun updateCartBadge() {
        // Creates a red badge holding the cart item count. Attaching is posted to the toolbar, so
        // it runs after the toolbar has laid out its menu and the cart item's view exists.
        val context = binding.toolbar.context
        badge = BadgeDrawable.create(context)

        badge.backgroundColor = Color.RED

        badge.number = Math.max(0, PortfolioRepository.cartItems.size)

        val attachedBadge = badge
        val toolbar = binding.toolbar
        toolbar.post { BadgeUtils.attachBadgeDrawable(attachedBadge, toolbar, R.id.cart) }
    }

    /** The account's new balance, credit and bonus ("GetFS"): the summary shows them. */
    private fun onFinancialStanding(payload: Any?) {
        // A payload of any other type falls back to the standing held by FinancialStore.
        val standing = payload as? FinancialStanding ?: FinancialStore.standing
        AccountSummary.account.balance = standing.balance
        AccountSummary.account.credit = standing.credit
        AccountSummary.account.bonus = standing.bonus
        fillAccountSummary()
    }

    /** Lets the user pin a symbol above the bottom bar under [key] ("script1" or "script2"), or unpin it. */
    fun pickStickySymbol(key: String) {
        // The picker lists symbols with currencyTypeId 1. The chosen index refers back to this
        // same filtered list. "Remove" pins null, which empties the slot.
        val symbols = SymbolRepository.symbols().filter { it.currencyTypeId == 1 }
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.sticky_pick_title))
            .setItems(symbols.map { it.name }.toTypedArray()) { _, which ->
                mainViewModel.stickyScriptsRepository.pin(key, symbols[which].id)
            }
            .setNeutralButton(R.string.sticky_remove) { _, _ -> mainViewModel.stickyScriptsRepository.pin(key, null) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Switches to another saved login: logs out, and the login screen opens with its user name and server. */
    fun switchAccount(unPw: UnPwRealm?) {
        if (unPw == null) {
            return
        }
        AppContext.prefs().push("username", unPw.name)
        // The password is cleared, so a later relogin finds an empty password and goes to the
        // login screen.
        AppContext.prefs().push("password", "")
        val servers = ServerRepository.getInstance()
        servers.load(object : ResultListener {
            // The saved account's server becomes the chosen one, as a tap on the server list makes it.
            override fun onSuccess(message: String) {
                // On failure the server choice stays unchanged, but the logout still happens.
                servers.select(servers.findServer(unPw.server))
                logout()
            }

            override fun onFailure(t: Throwable) = logout()
        })
    }

    /** The snackbar's button: "switch_to_history" and "switch_to_alert" open that section; other tags only dismiss. */
    private fun onSnackbarAction(action: String) {
        if (action == "switch_to_history") {
            binding.bottomNavigation.setSelectedItemId(R.id.nav_history)
        } else if (action == "switch_to_alert") {
            // DEFAULT_FLAGS fires the drawer's click, so onDrawerItemSelected runs and actually
            // opens the alerts fragment. A silent selection would only move the highlight.
            selectDrawerItem(this, DrawerItems.ALERTS, DEFAULT_FLAGS)
        }
    }

    /** The terms were declined: the user is logged out. */
    override fun onEulaDeclineClicked() {
        // Declining the terms ends the session through the normal logout path, including the
        // server call and the cache clearing.
        logout()
    }
}
