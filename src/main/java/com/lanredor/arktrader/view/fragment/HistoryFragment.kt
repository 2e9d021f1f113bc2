/*
 * Shows a trading history list: it fetches history rows for a date range, filters them by a
 * display mode and a currency, sorts them and hands them to the adapter. onCreateView builds the
 * binding from six required views, and onActivityCreated must run after it, because it wires the
 * view model, list, search, tab strip, intro tooltips and observers, then requests rows from the
 * start of the current server day. fetchHistories and applyPeriodFilter share fromDate and toDate,
 * and the period index lives in AppManager. refreshList copies openPositions, runs filterHistories
 * for the current mode (which also rebuilds currencyNames), sorts, applies currencyFilter and
 * updates the adapter. historyModeIndex is saved to preferences in onPause and read back in
 * onResume.
 */
package com.lanredor.arktrader.view.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.HistoryType
import com.lanredor.arktrader.data.model.History
import com.lanredor.arktrader.view.BaseActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.custom.NavigationTabStrip
import com.getkeepsafe.taptargetview.TapTarget
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.math.floor

import unnamed.MultiplexCallback
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.CallbackHolder2
import unnamed.DialogHelper
import unnamed.DrawerItems
import unnamed.FabClickListener
import unnamed.FilterHelper
import unnamed.FragmentObserver
import unnamed.HistoryAdapter
import unnamed.HistoryComparator
import unnamed.HistoryListeners
import unnamed.HistoryObservers
import unnamed.HistoryRepository
import unnamed.HistoryViewModel
import unnamed.FragmentHistoryBinding
import unnamed.ListScrollListener
import unnamed.ObserverAdapter
import unnamed.OnTabIndexListener
import unnamed.TabSelectedListener

/** history list fragment */
class HistoryFragment : BaseFragment(), OnTabIndexListener, View.OnClickListener {
    var isLoading = false
    var isRefreshing = false
    lateinit var viewModel: HistoryViewModel
    lateinit var binding: FragmentHistoryBinding
    lateinit var mAdapter: HistoryAdapter
    var alertDialog: AlertDialog? = null
    lateinit var dialogHelper: DialogHelper
    lateinit var filterHelper: FilterHelper
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    val calendar: Calendar = Calendar.getInstance()
    /**
     * Start of the requested range as "yyyy-MM-dd HH:mm:ss"; onClick refuses to apply the filter
     * while it is empty.
     */
    var fromDate = ""
    /**
     * End of the requested range; fetchHistories overwrites it on every call, with the far-future
     * end when no end is given.
     */
    var toDate = ""
    var pendingFromDate = ""
    var pendingToDate = ""

    init {
        AppContext.context().getString(R.string.history_period)
        AppContext.context().getString(R.string.history_mode)
    }

    val currencyNames = ArrayList<String>()
    val openPositions = ArrayList<History>()
    /**
     * Holds one of four exact strings set by setHistoryMode; filterHistories compares against them
     * literally, so any other value yields an empty list.
     */
    var mode = "CLASSIC_MODE"
    /**
     * Read once when the fragment is constructed; 0 (classic mode) is used when nothing has been
     * saved yet.
     */
    var historyModeIndex: Int = AppContext.prefs().pull("HISTORY_MODE_INDEX", 0)
    /**
     * refreshList compares this case-insensitively with "All", so the initial value shows every
     * row.
     */
    var currencyFilter = "All"
    val filteredHistories = ArrayList<History>()
    var isFirstLoad = true

    override val fragmentId: Long
        get() = DrawerItems.HISTORY

    override fun onTextChanged(text: String) {}

    /**
     * Each lookup first stores its id in missingId, so the exception names the first absent view:
     * if only the progress bar is missing, the message names R.id.progressBar. The binding must
     * exist before onActivityCreated reads it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val title = activity?.getString(R.string.HISTORY_TITLE)
        if (title != null) {
            setTitle(title)
        }
        titleView?.text = activity?.getString(R.string.HISTORY_TITLE)
        val root = inflater.inflate(R.layout.fragment_history, container, false)
        var missingId = R.id.app_bar
        if ((ViewBindings.findChildViewById<View>(root, R.id.app_bar) as AppBarLayout?) != null) {
            missingId = R.id.collapsing_toolbar
            if ((ViewBindings.findChildViewById<View>(root, R.id.collapsing_toolbar) as CollapsingToolbarLayout?) != null) {
                missingId = R.id.history_fab
                val fab = ViewBindings.findChildViewById<View>(root, R.id.history_fab) as FloatingActionButton?
                if (fab != null) {
                    missingId = R.id.progressBar
                    val progressBar = ViewBindings.findChildViewById<View>(root, R.id.progressBar) as ProgressBar?
                    if (progressBar != null) {
                        missingId = R.id.history_list
                        val recyclerView = ViewBindings.findChildViewById<View>(root, R.id.history_list) as RecyclerView?
                        if (recyclerView != null) {
                            missingId = R.id.history_search
                            val searchView = ViewBindings.findChildViewById<View>(root, R.id.history_search) as SearchView?
                            if (searchView != null) {
                                missingId = R.id.history_tab_strip
                                val tabStrip = ViewBindings.findChildViewById<View>(root, R.id.history_tab_strip) as NavigationTabStrip?
                                if (tabStrip != null) {
                                    // The root must be a CoordinatorLayout, otherwise the cast
                                    // throws a ClassCastException.
                                    val layout = root as CoordinatorLayout
                                    binding = FragmentHistoryBinding(layout, fab, progressBar, recyclerView, searchView, tabStrip)
                                    return layout
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment.
        viewModel = ViewModelProvider(this).get(HistoryViewModel::class.java)

        // The adapter is created here; getAdapter reads this lateinit field, so it must be set
        // before anything calls getAdapter.
        mAdapter = HistoryAdapter()

        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = getAdapter()
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
        binding.searchView.setOnQueryTextListener(
            HistoryListeners(this, 0)
        )

        // The mode string is set before the tab strip is moved, so any rows that arrive already
        // use the saved mode.
        setHistoryMode(historyModeIndex)
        binding.tabStrip.setTabIndex(historyModeIndex, true)

        binding.tabStrip.setOnTabStripSelectedIndexListener(
            MultiplexCallback(this, 5)
        )

        // The current activity must be a MainActivity; any other activity, or none, makes this
        // cast throw.
        val historyFilterMenuItem: MenuItem = (AppContext.currentActivity() as MainActivity).filterItem
        val anchor = historyFilterMenuItem.actionView?.findViewById<View>(R.id.action_filter_12hours)
        // When the filter action view holds the anchor, the filter tooltip is shown first and its
        // dismissal leads to the mode tooltip; otherwise the mode tooltip is shown directly. Both
        // are skipped once HISTORY_INTRO_SEEN is true.
        if (anchor != null) {
            AppContext.currentActivity()
            val title = AppContext.context().getString(R.string.HISTORY_FILTER_TOOLTIP)
            val description = AppContext.context().getString(R.string.HISTORY_FILTER_DESC)
            val targetView: TapTarget = BaseActivity.createTapTarget(anchor, title, description)!!
            if (!AppContext.prefs().pull("HISTORY_INTRO_SEEN", false)) {
                AppContext.currentActivity()?.showTapTarget(targetView, this::showIntroHistoryModeIntro)
            }
        } else {
            showIntroHistoryModeIntro()
        }

        binding.recyclerView.addOnScrollListener(ListScrollListener(this, 2))
        binding.fab.setOnClickListener(
            FabClickListener(this, 0)
        )
        viewModel.loading.observe(
            viewLifecycleOwner,
            FragmentObserver(this, 5)
        )
        viewModel.historiesData.observe(viewLifecycleOwner,
            ObserverAdapter(
                HistoryObservers(this, 0), 3
            )
        )
        viewModel.statusData.observe(viewLifecycleOwner,
            ObserverAdapter(
                HistoryObservers(this, 1), 3
            )
        )

        // the server time is UTC shifted by the account's offset in (fractional) hours
        val now = OffsetDateTime.now(ZoneOffset.UTC)
        // floor keeps the minutes non-negative, even for negative offsets. An offset of 5.5 gives
        // 5 hours and 30 minutes. An offset of -3.5 gives floor -4 and (−3.5+4)*60 = 30 minutes,
        // so −4h + 30m = −3h30m.
        val hours = floor(AppManager.instance.gmtOffset).toLong()
        val minutes = ((AppManager.instance.gmtOffset - hours) * 60).toLong()
        // Produces the current server date followed by " 00:00:00"; minusDays(0) leaves the date
        // unchanged.
        fromDate = now
            .plusHours(hours)
            .plusMinutes(minutes)
            .minusDays(0)
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) + " 00:00:00"

        // An empty end makes fetchHistories use the far-future end, so the range is open-ended.
        fetchHistories(fromDate, "")
    }

    /**
     * Only clicks on the applyFilter view are handled; clicks on any other view, or a null view,
     * do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.applyFilter -> {
                // The trim lambda removes spaces and every control character (anything at or below
                // ' ') from both ends.
                var toTime = toDate.trim { it <= ' ' }
                var validationFailed = false

                // With no end date, the upper bound becomes the far-future timestamp, so only the
                // start date is required.
                if (toDate.isEmpty()) {
                    toTime = "9999-12-31 23:59:59"
                }
                // Only a missing start date blocks the request, and the user then sees a single
                // dialog.
                if (fromDate.isEmpty()) {
                    validationFailed = true
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(AppManager.instance.appTitle)
                    builder.setMessage("Please input the start and end date.")
                    builder.setNegativeButton(getString(R.string.btn_positive), null)
                    builder.show()
                }

                if (validationFailed) {
                    return
                } else {
                    fetchHistories(fromDate.trim { it <= ' ' }, toTime)
                }
            }

        }
    }

    /**
     * Runs either directly or as the completion callback of the filter tooltip. It points a
     * tooltip at the tab strip and chains to introScreenClicked, unless HISTORY_INTRO_SEEN is
     * already true.
     */
    fun showIntroHistoryModeIntro() {
        AppContext.currentActivity()
        val title = AppContext.context().getString(R.string.HISTORY_MODE_FILTER_TOOLTIP)
        val description = AppContext.context().getString(R.string.HISTORY_MODE_FILTER_DESC)
        val targetView: TapTarget = BaseActivity.createTapTarget(binding.tabStrip, title, description)!!
        if (!AppContext.prefs().pull("HISTORY_INTRO_SEEN", false)) {
            AppContext.currentActivity()?.showTapTarget(targetView, this::introScreenClicked)
        }
    }

    /**
     * Collapses the search field, clears the displayed rows for the current mode, stores the
     * period index in AppManager and refetches. Only the index is used; the value is not read
     * here.
     */
    override fun onPeriodSelected(index: Int, value: String) {
        binding.searchView.onActionViewCollapsed()
        getAdapter().setItems(mode, emptyList())
        AppManager.instance.historyPeriodIndex = index
        applyPeriodFilter()
    }

    override fun onResume() {
        super.onResume()
        setupSearchView(AppContext.context(), binding.searchView)
        // restore the selected history mode
        historyModeIndex = AppContext.prefs().pull("HISTORY_MODE_INDEX", 0)
        // Called without the second argument that onActivityCreated passes.
        binding.tabStrip.setTabIndex(historyModeIndex)
    }

    override fun onPause() {
        super.onPause()
        AppContext.prefs().push("HISTORY_MODE_INDEX", historyModeIndex)
    }

    /**
     * When the fragment is shown again, the range is recomputed from the stored period index, so
     * it tracks the current server time.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            applyPeriodFilter()
        }
    }

    /**
     * Sets toDate and the loading flag, then enqueues the request and stores the call in
     * HistoryRepository.mGetHistoriesCall. The response goes through the callback built on the
     * view model.
     */
    fun fetchHistories(start: String, end: String) {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("GMT+3")
        // Every call resets toDate, so an end date from an earlier filter never carries over into
        // a call without one.
        toDate = "9999-12-31 23:59:59"
        if (end.isNotEmpty()) {
            toDate = end
        }
        val endDate = toDate
        // Loading is raised before the request is made. On the no-account path it is lowered again
        // straight away.
        viewModel.loading.value = true
        val callback = HistoryListeners(viewModel, 1)
        HistoryRepository.items.isEmpty()
        val accountId = AppManager.instance.accountId
        // No request is made for a null or blank account, and loading is set back to false.
        if (accountId != null && !accountId.isBlank()) {
            val call = ApiClient.service.getHistories(accountId, start, endDate, true)
            HistoryRepository.mGetHistoriesCall = call
            @Suppress("UNCHECKED_CAST")
            call.enqueue(CallbackHolder2(callback, 30) as retrofit2.Callback<com.lanredor.arktrader.data.model.response.GetHistoriesResponse>)
        } else {
            viewModel.loading.value = false
        }
        Log.e("historyList", "fetchHistories: ")
    }

    /**
     * Shifts UTC by the account offset in the same way as onActivityCreated, then picks a start
     * from historyPeriodIndex. The end is always open. An index outside 0–3 makes no request.
     */
    fun applyPeriodFilter() {
        val hours = floor(AppManager.instance.gmtOffset).toLong()
        val minutes = ((AppManager.instance.gmtOffset - hours) * 60).toLong()
        val now = OffsetDateTime.now(ZoneOffset.UTC)
            .plusHours(hours)
            .plusMinutes(minutes)
        when (AppManager.instance.historyPeriodIndex) {
            0 -> {
                // Start of the previous day: at 14:20 on day D this gives day D−1 00:00:00.
                // Nanoseconds remain but the pattern drops them.
                fromDate = now
                    .minusDays(1)
                    .withHour(0)
                    .withMinute(0)
                    .withSecond(0)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                fetchHistories(fromDate, "")
            }

            1 -> {
                // Midnight of today minus 7 days, so the range spans the last seven days plus
                // today so far.
                fromDate = now
                    .withHour(0)
                    .withMinute(0)
                    .withSecond(0)
                    .minusDays(7)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                fetchHistories(fromDate, "")
            }

            2 -> {
               // minusMonths clamps to the last valid day, so the 31st of a month that follows a
               // 30-day month becomes the 30th.
               fromDate = now
                    .withHour(0)
                    .withMinute(0)
                    .withSecond(0)
                    .minusMonths(1)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                fetchHistories(fromDate, "")
            }

            3 -> {
                // A fixed early start, so the request covers all history.
                fetchHistories("2000-01-01 00:00:00", "")
            }
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onActivityCreated assigns
     * mAdapter.
     */
    fun getAdapter(): HistoryAdapter {
        return mAdapter
    }

    /**
     * Clears filteredHistories and refills it from list according to mode, then rebuilds
     * currencyNames. This runs before refreshList sorts, so currency names follow the order of
     * list.
     */
    fun filterHistories(list: ArrayList<History>) {
        filteredHistories.clear()
        if (mode == "CLASSIC_MODE") {
            // Keys equal to 0 are skipped. Each enabled type appends its rows in the map's
            // iteration order, so the rows are grouped by type until refreshList sorts them.
            for ((key, value) in viewModel.typeFilters) {
                if (key != 0 && value) {
                    filteredHistories.addAll(list.filter { it.historyType == key })
                }
            }
        }
        if (mode == "POSITION_MODE") {
            // Keeps open rows only when fully closed (closeAmount equals amount), plus money rows.
            // Each kept open row gets its net profit, and a close price weighted by amount, from
            // the openPositions entries whose openPositionId equals its id.
            for (history in list) {
                if (history.historyType == HistoryType.OPEN.value) {
                    if (history.closeAmount == history.amount) {
                        var totalPrice = 0.0
                        var totalProfit = 0.0
                        var totalCloseAmount = 0.0
                        val fills = ArrayList<History>()
                        openPositions.filter { it.openPositionId == history.id }.forEach {
                            totalPrice += it.closeAmount * it.closePrice
                            totalProfit += it.closeProfit
                            totalCloseAmount += it.closeAmount
                            fills.add(it)
                        }


                        history.run {
                            netProfit = totalProfit
                            // Fills of 2 at 1.10 and 3 at 1.20 give (2.2+3.6)/5 = 1.16. With no
                            // matching fills the result is 0.0/0.0, which is NaN.
                            netClosePrice = totalPrice / totalCloseAmount
                            filteredHistories.add(this)
                        }
                    }
                } else if (history.historyType == HistoryType.MONEY.value) {
                    filteredHistories.add(history)
                }
            }
        }

        // ORDERS MODE:
        if (mode == "ORDERS_MODE") {
            for (history in list) {
                // Entry and SL/TP rows are kept only when their comment contains one of these
                // words, ignoring case.
                if (history.historyType == HistoryType.ENTRY.value || history.historyType == HistoryType.SLTP.value) {
                    if (history.comment.contains("filled", true)
                        || history.comment.contains("cancelled", true)
                        || history.comment.contains("canceled", true)
                    ) {
                        filteredHistories.add(history)
                    }
                }
                // Open rows are always kept. Close rows get a localized Buy or Sell label in
                // modeType; any other type text leaves modeType unchanged.
                if (history.historyType == HistoryType.OPEN.value) {
                    filteredHistories.add(history)
                } else if (history.historyType == HistoryType.CLOSE.value) {
                    when {
                        history.type.equals("Buy", true) -> history.modeType = getString(R.string.BUY_TEXT)
                        history.type.equals("Sell", true) -> history.modeType = getString(R.string.SELL_TEXT)
                    }
                    filteredHistories.add(history)
                }
            }
        }

        // DEALS MODE:
        if (mode == "DEALS_MODE") {
            // Deals mode keeps money, open and close rows, and labels close rows as orders mode
            // does.
            for (history in list) {
                if (history.historyType == HistoryType.MONEY.value) {
                    filteredHistories.add(history)
                } else if (history.historyType == HistoryType.OPEN.value) {
                    filteredHistories.add(history)
                } else if (history.historyType == HistoryType.CLOSE.value) {
                    when {
                        history.type.equals("Buy", true) -> history.modeType = getString(R.string.BUY_TEXT)
                        history.type.equals("Sell", true) -> history.modeType = getString(R.string.SELL_TEXT)
                    }
                    filteredHistories.add(history)
                }
            }
        }

        // The list always starts with ALL_TEXT. ACCOUNT_BALANCE is added once, at the first money
        // row without a currency. Each non-empty currency follows in order of first appearance.
        currencyNames.clear()
        currencyNames.add(getString(R.string.ALL_TEXT))
        for (history in filteredHistories) {
            if (history.currencyName.isEmpty() && history.historyType == HistoryType.MONEY.value
                && !currencyNames.contains(getString(R.string.ACCOUNT_BALANCE))
            ) {
                currencyNames.add(getString(R.string.ACCOUNT_BALANCE))
                continue
            }
            // Each currency name is listed only once.
            // The later money rows without one are already under ACCOUNT_BALANCE.
            if (history.currencyName.isNotEmpty() && !currencyNames.contains(history.currencyName)) {
                currencyNames.add(history.currencyName)
            }
        }

    }

    /**
     * Synchronized on the fragment instance, so two refreshes cannot interleave while clearing and
     * refilling filteredHistories and currencyNames.
     */
    @Synchronized
    fun refreshList() {
        val list: ArrayList<History> = ArrayList()
        // Filtering works on copies of the openPositions rows, while position mode still matches
        // fills against openPositions itself.
        openPositions.forEach {
            list.add(it.copy())
        }
        filterHistories(list)
        // The isSortByName preference chooses which of the two comparators orders the list.
        if (AppContext.prefs().pull("isSortByName", false)) {
            filteredHistories.sortWith(HistoryComparator(22))
        } else {
            filteredHistories.sortWith(HistoryComparator(23))
        }

        // "All" (the initial value) or the localized ALL_TEXT keeps every row; ACCOUNT_BALANCE
        // keeps the money rows without a currency; any other value is matched against currencyName.
        val forDisplay = when {
            // In this branch the adapter receives the filteredHistories instance itself; the other
            // two branches pass it a new list.
            currencyFilter.equals("All", true) || currencyFilter == getString(R.string.ALL_TEXT) -> filteredHistories
            currencyFilter == getString(R.string.ACCOUNT_BALANCE) -> filteredHistories.filter { it.currencyName.isEmpty() && it.historyType == HistoryType.MONEY.value }.toCollection(ArrayList())
            else -> filteredHistories.filter { it.currencyName == currencyFilter }.toCollection(ArrayList())
        }


        getAdapter().setItems(mode, forDisplay)
        // After every refresh the FAB is shown and the list jumps back to its first row.
        binding.fab.show()
        binding.recyclerView.scrollToPosition(0)
    }

    /**
     * Tab indexes 0–3 map to the four modes; any other index leaves mode unchanged.
     */
    fun setHistoryMode(index: Int) {
        when (index) {
            0 -> mode = "CLASSIC_MODE"
            1 -> mode = "POSITION_MODE"
            2 -> mode = "ORDERS_MODE"
            3 -> mode = "DEALS_MODE"
        }
    }

}
