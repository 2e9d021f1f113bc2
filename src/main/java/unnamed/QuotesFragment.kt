/*
 * Shows the user's watch list of quote symbols in a drag-and-drop RecyclerView and lets the user
 * act on them. The list uses one of two adapters, chosen by isAdvanced: SymbolAdapter for the
 * advanced view and QuotesAdapter for the simple view. Rows come from QuotesViewModel's symbols
 * LiveData. While the fragment is resumed, the view model is also registered on
 * SymbolPriceFeed.observable to get live prices. When the "isQuoteGrouping" preference is on,
 * symbols are split into tabs by parentId, and tabSymbols is kept index-aligned with the tabs.
 * onCreateView must set binding, and onActivityCreated must set viewModel, before any other method
 * touches them.
 */
package unnamed

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.RedisConnectionManager
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.fragment.BaseFragment
import com.lanredor.arktrader.view.fragment.QuotesDragListener
import com.lanredor.arktrader.view.viewmodel.QuotesViewModel
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

@Suppress("SpellCheckingInspection")
class QuotesFragment : BaseFragment()  {

    /**
     * Assigned in onActivityCreated and read through getViewModel(). Because it is lateinit,
     * reading it earlier throws. onPause and refreshTabs check isInitialized for that reason.
     */
    private lateinit var viewModel: QuotesViewModel
    /**
     * These menu items are only shown or hidden by toggleEditMode, so they must be assigned before
     * that method first runs.
     */
    lateinit var menuAdd: MenuItem
    lateinit var menuCheckAll: MenuItem
    lateinit var menuDone: MenuItem
    lateinit var menuUncheckAll: MenuItem
    lateinit var menuEdit: MenuItem
    lateinit var menuFavor: MenuItem

    /**
     * Both adapters are created in onActivityCreated and created again in updateLayout.
     * recyclerView.adapter always points at the one that matches isAdvanced.
     */
    lateinit var mAdapter: SymbolAdapter
    lateinit var mSimpleAdapter: QuotesAdapter
    /**
     * Its tag holds the parent symbol id set in refreshTabs. setAllChecked filters the list by
     * that tag.
     */
    var selectedTab: TabLayout.Tab? = null
    var hideOneClick: Boolean = false
    var editMode: Boolean = false
    /**
     * The default depends on "isPhysical". For example, with "isPhysical" true and no stored
     * "isAdvanced", the list starts in simple mode; with "isPhysical" false it starts in advanced
     * mode.
     */
    var isAdvanced: Boolean =
        if (AppContext.prefs().pull("isPhysical", false)) AppContext.prefs()
            .pull("isAdvanced", false) else AppContext.prefs().pull("isAdvanced", true)
    /**
     * The server name is part of the key, so the one-click setting is stored separately for each
     * server.
     */
    val oneClickKey =
        "isOneClick" + AppManager.instance.serverName
    var oneClickEnabled = AppContext.prefs().pull(oneClickKey, false)
    var checkPending = false


    /**
     * This fragment identifies itself as 1 to BaseFragment.
     */
    override val fragmentId: Long
        get() = 1

    lateinit var binding: QuotesBinding
    /**
     * onResume registers this listener for the account-notifications event, and onPause
     * unregisters it under the same event name.
     */
    val accountNotificationsListener =
        AccountNotificationHandler(
            this,
            11
        )

    val dragListener: QuotesDragListener = QuotesDragListener(this)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so it survives
        // configuration changes together with the fragment.
        viewModel = ViewModelProvider(this).get(QuotesViewModel::class.java)
        getViewModel().refresh()
        // The !! throws if usersLiveData has no value yet.
        val accounts = UserRepository.usersLiveData.value!!
        // The price connection starts only when at least one account exists and AppManager is not
        // dirty. priceCallback is set before connecting so that incoming prices go to the shared
        // observable.
        if (accounts.isNotEmpty() && !AppManager.instance.dirty) {
            SymbolPriceFeed.observable.let {
                RedisConnectionManager.priceCallback = it
                RedisConnectionManager.connectFromPreferences()
            }
        }
        // On the first visit, when the simple view is preferred and a user is logged in, the list
        // is forced into simple mode. Writing "isFirstQuotes" as false makes this happen only
        // once. isAdvanced itself is not saved here.
        if (AppContext.prefs()
                .pull("isFirstQuotes", true) && AppPreferences.current.isSimpleQuotes && AppManager.instance.userId.isNotEmpty()
        ) {
            isAdvanced = false
            AppContext.prefs().push("isFirstQuotes", false)
        }
        hideOneClick = AppPreferences.current.hideOneClick
        mAdapter =
            SymbolAdapter(this, this, this)
        mSimpleAdapter =
            QuotesAdapter(this, this, this, this)

        binding.recyclerView.setHasFixedSize(true)

        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = if (isAdvanced) mAdapter else mSimpleAdapter
        // With a null item animator, rows that change (for example on price updates) are redrawn
        // without change animations.
        binding.recyclerView.itemAnimator = null

        // When one-click is not hidden, both adapters highlight according to one-click. In the
        // hidden case the switch is disabled and oneClickEnabled is set false for this instance
        // only; the stored preference is left as it is.
        if (!hideOneClick) {
            mAdapter.highlighted = oneClickEnabled
            mSimpleAdapter.highlighted = oneClickEnabled
            if (AppContext.prefs()
                    .pull("SELECTED_QUOTE_ONLY", false)
            ) {
                binding.selectedOnlySwitch.visibility = View.GONE
                binding.selectedOnlyLabel.visibility = View.GONE
            } else {
                binding.selectedOnlySwitch.visibility = View.VISIBLE
                binding.selectedOnlyLabel.visibility = View.VISIBLE}
        } else {
            binding.selectedOnlySwitch.visibility = View.GONE
            binding.selectedOnlyLabel.visibility = View.GONE
            binding.selectedOnlySwitch.isChecked = false
            binding.selectedOnlySwitch.isEnabled = false
            oneClickEnabled = false
        }
        binding.recyclerView.dragListener = dragListener
        binding.recyclerView.orientation =
            DragDropSwipeRecyclerView.ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING
        // With both swipe directions disabled, rows can only be reordered by vertical drag, which
        // dragListener handles.
        binding.recyclerView.disableSwipeDirection(DragDropSwipeRecyclerView.ListOrientation.DirectionFlag.RIGHT)
        binding.recyclerView.disableSwipeDirection(DragDropSwipeRecyclerView.ListOrientation.DirectionFlag.LEFT)
        binding.progressBar.visibility = View.GONE
        binding.recyclerView.orientation = DragDropSwipeRecyclerView.ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING
        // The switch states are set before their listeners are attached, so setting the initial
        // values does not fire SwitchChangeListener.
        binding.advancedSwitch.isChecked = isAdvanced
        binding.selectedOnlySwitch.isChecked = oneClickEnabled
        binding.advancedSwitch.setOnCheckedChangeListener(SwitchChangeListener(this, 0))
        binding.selectedOnlySwitch.setOnCheckedChangeListener(SwitchChangeListener(this, 1))
        binding.searchView.setOnQueryTextListener(MultiplexCallback(this, 19))
        binding.recyclerView.addOnItemTouchListener(
            ItemTouchHandler(AppContext.context(), binding.recyclerView, DispatchAdapter(this, 21))
        )
        if (AppContext.isNightMode()) {
            binding.recyclerView.dividerDrawableId = R.drawable.divider_night
        } else {
            binding.recyclerView.dividerDrawableId = R.drawable.divider
        }
        // updateButtonLabels also calls updateVisibility, so the button visibility is set up here
        // as well.
        updateButtonLabels()
        binding.tabLayout.addOnTabSelectedListener(TabSelectedListener(this, 0))
        binding.depositButton.setOnClickListener(QuotesClickListener(this, 0))
        binding.cashDeliveryButton.setOnClickListener(QuotesClickListener(this, 1))
        binding.supportButton.setOnClickListener(QuotesClickListener(this, 2))
        updateGravity()
        // Observers are attached last, after the adapters are installed, so the first delivered
        // list has an adapter to go to.
        observeData()
    }

    /**
     * Brings the switches and highlighting back in line with the fields, then rebuilds the layout
     * for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding.advancedSwitch.isChecked = isAdvanced
        binding.selectedOnlySwitch.isChecked = oneClickEnabled
        mAdapter.highlighted = oneClickEnabled
        mSimpleAdapter.highlighted = oneClickEnabled
        updateLayout()
    }

    /**
     * The landscape layout is used only when "isLandscapeAllowed" is on, the device is in
     * landscape, and the list is in simple mode. For example, advanced mode in landscape still
     * shows the portrait layout.
     */
    fun updateLayout() {
        if (AppContext.prefs()
                .pull("isLandscapeAllowed", true)
            && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isAdvanced
        ) {
            binding.portraitLayout.visibility = View.GONE
            binding.landscapeLayout.visibility = View.VISIBLE
        } else {
            binding.portraitLayout.visibility = View.VISIBLE
            binding.landscapeLayout.visibility = View.GONE
        }

        if (AppPreferences.current.commissionAsPremium) {
            binding.commissionValueTop.text = AppContext.context().getString(R.string.premium)
            binding.commissionBottom.text = AppContext.context().getString(R.string.commission)
            binding.commissionValueBottom.text = AppContext.context().getString(R.string.premium)
            binding.commissionTop.text = AppContext.context().getString(R.string.commission)
        }
        updateButtonLabels()
        updateGravity()
        // New adapters are created for the rebuilt layout, and one-click highlighting is applied
        // to them again.
        mAdapter =
            SymbolAdapter(this, this, this)
        mSimpleAdapter =
            QuotesAdapter(this, this, this, this)
        mAdapter.highlighted = oneClickEnabled
        mSimpleAdapter.highlighted = oneClickEnabled
        binding.recyclerView.adapter = if (isAdvanced) mAdapter else mSimpleAdapter
        // removeObservers(viewLifecycleOwner) drops every observer tied to that owner. Without it,
        // observeData would register a second QuotesObserver on each source.
        getViewModel().symbols.removeObservers(viewLifecycleOwner)
        AppPreferences.liveSettings.removeObservers(viewLifecycleOwner)
        observeData()
        refreshTabs(false)
        updateVisibility()
    }

    /**
     * Sets the title, then inflates the layout without attaching it to the container. Every other
     * method relies on the binding created here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            setTitle(it.getString(R.string.quotes))
        }
        titleView?.text = getString(R.string.quotes)
        binding = QuotesBinding.bind(inflater.inflate(R.layout.quotes_layout, container, false))
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        EventBus.instance.unregister(
            "com.lanredor.arktrader.GetAccountNotifications",
            accountNotificationsListener
        )
        // The view model may not exist yet, so it is removed from the price feed only if it was
        // initialized.
        if (this::viewModel.isInitialized) {
            SymbolPriceFeed.observable.deleteObserver(getViewModel())
        }
    }

    override fun onResume() {
        super.onResume()
        // Unlike onActivityCreated, the connection here does not check for accounts; it only needs
        // AppManager not to be dirty.
        if (!AppManager.instance.dirty) {
            SymbolPriceFeed.observable.let {
               RedisConnectionManager.priceCallback = it
               RedisConnectionManager.connectFromPreferences()
            }
        }
        SymbolPriceFeed.observable.addObserver(getViewModel())
        EventBus.instance.register(
            "com.lanredor.arktrader.GetAccountNotifications",
            accountNotificationsListener
        )
        updateVisibility()
        setupSearchView(AppContext.context(), binding.searchView)
        if (this::viewModel.isInitialized) {
            SymbolPriceFeed.observable.addObserver(getViewModel())
        }
        // With force false, the tabs are rebuilt only when the number of groups has changed.
        refreshTabs(false)
    }

    override fun onStart() {
        super.onStart()
        // The symbol list is reloaded each time the fragment starts.
        getViewModel().refresh()
    }

    /**
     * Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
     * updateLayout removes them before calling this again.
     */
    fun observeData() {
        getViewModel().symbols.observe(viewLifecycleOwner, QuotesObserver(this, 0))
        AppPreferences.liveSettings.observe(viewLifecycleOwner, QuotesObserver(this, 1))
    }

    /**
     * Flips between browsing and edit mode and switches which menu items are visible. Checkboxes
     * appear in both adapters, but only the active adapter is redrawn. Leaving edit mode reloads
     * the symbols and the tabs.
     */
    fun toggleEditMode() {
        editMode = !editMode
        menuAdd.isVisible = !editMode
        // The favourites item appears outside edit mode only when more than five symbols have
        // currencyTypeId 1. showSymbolDialog uses the same threshold for smallTradeArea.
        menuFavor.isVisible = !editMode && SymbolRepository.symbols()
            .count { it.currencyTypeId == 1 } > 5

        menuEdit.isVisible = !editMode
        menuUncheckAll.isVisible = editMode
        menuCheckAll.isVisible = editMode
        menuDone.isVisible = editMode

        if (!editMode) {
            getViewModel().refresh()
            refreshTabs(false)
        }
        mAdapter.checkboxVisible = editMode
        getViewModel().selectionMode = editMode
        mSimpleAdapter.checkboxVisible = editMode
        if (isAdvanced)
            mAdapter.notifyDataSetChanged() else mSimpleAdapter.notifyDataSetChanged()
    }

    /**
     * For physical accounts the top and bottom labels are set to the premium/commission strings.
     * After that it recomputes the visibility of the buttons.
     */
    fun updateButtonLabels() {
        if (AppContext.prefs().pull("isPhysical", false)) {
            binding.commissionValueTop.text = AppContext.context().getString(R.string.premium)
            binding.commissionBottom.text = AppContext.context().getString(R.string.commission)
            binding.commissionValueBottom.text = AppContext.context().getString(R.string.premium)
            binding.commissionTop.text = AppContext.context().getString(R.string.commission)
        }
        updateVisibility()
    }

    /**
     * With one-click on, the two labels are centred. Otherwise they align to START for Arabic and
     * to END for other languages.
     */
    fun updateGravity() {
        if (oneClickEnabled) {
            binding.commissionValueTop.gravity = Gravity.CENTER
            binding.commissionBottom.gravity = Gravity.CENTER
        } else if (AppManager.getSelectedLanguage().equals("ar", ignoreCase = true)) {
            binding.commissionValueTop.gravity = Gravity.START
            binding.commissionBottom.gravity = Gravity.START
        } else {
            binding.commissionValueTop.gravity = Gravity.END
            binding.commissionBottom.gravity = Gravity.END
        }
    }

    /**
     * Works on the filtered list of the active adapter. Checking moves symbols to the front of the
     * repository list. Unchecking removes them from the view model's list unless a rule keeps
     * them. The result is saved, and the visible list or tab is refreshed.
     */
    fun setAllChecked(checked: Boolean) {
        val symbols = if (isAdvanced) mAdapter.filteredSymbols else mSimpleAdapter.filteredSymbols
        // The loop runs backwards, so moving each symbol to index 0 leaves them in list order. For
        // example, [A,B,C] moves C, then B, then A, giving [A,B,C,...].
        for (i in symbols.size - 1 downTo 0) {
            val symbol = symbols[i]
            symbol.isChecked = checked
            if (checked) {
                SymbolRepository.symbols().remove(symbol)
                SymbolRepository.symbols().add(0, symbol)
            }
        }

        // Without grouping, unchecking all still leaves the first symbol checked, so the list
        // never becomes empty.
        if (!AppContext.prefs()
                .pull("isQuoteGrouping", false) && (symbols.size > 0) && !checked
        ) {
            symbols[0].isChecked = true
        }
        if (!checked) {
            val unchecked: ArrayList<Symbol> = ArrayList<Symbol>()
            // A symbol stays checked if it is the single item of a single-tab group, if it is
            // first in the list without grouping, or if an open trade in TradeRegistry has its
            // name. All other symbols are collected and removed from the view model's list.
            symbols.forEachIndexed { index, symbol ->
                if (AppContext.prefs()
                        .pull("isQuoteGrouping", false) && (binding.tabLayout.tabCount == 1 && tabSymbols.size == 1 && index == 0)
                ) {
                    symbol.isChecked = true
                    return@forEachIndexed
                }
                if (!AppContext.prefs()
                        .pull("isQuoteGrouping", false) && index == 0
                ) {
                    symbol.isChecked = true
                } else if (TradeRegistry.trades.any { it.symbol?.name == symbol.name }) {
                    symbol.isChecked = true
                } else {
                    unchecked.add(symbol)
                }
            }
            (getViewModel().symbols.value as ArrayList<Symbol>?)?.removeAll(unchecked.toSet())

        }
        // The new checked state and the new order are saved before the adapters are refreshed.
        SymbolRepository.persist()
        if (!AppContext.prefs()
                .pull("isQuoteGrouping", false)
        ) {
            if (isAdvanced)
                // Without grouping, the whole view-model list is pushed to the adapter. The !!
                // requires that the list is non-null.
                mAdapter.updateSymbols(getViewModel().symbols.value!!) else mSimpleAdapter.updateSymbols(
                getViewModel().symbols.value!!
            )
        } else if (tabSymbols.size <= 1) {
            // The list is narrowed to the symbols whose parentId equals the selected tab's tag.
            val tabItems = (getViewModel().symbols.value as ArrayList<Symbol>?)?.filter { it.parentId == selectedTab?.tag as Int? }
            if (isAdvanced) {
                mAdapter.setQuoteGrouping(tabSymbols.size)
                mAdapter.updateSymbols(tabItems ?: ArrayList<Symbol>())
            } else {
                mSimpleAdapter.setQuoteGrouping(binding.tabLayout.tabCount)
                mSimpleAdapter.updateSymbols(tabItems ?: ArrayList<Symbol>())
            }
        } else {
            val tabItems = (getViewModel().symbols.value as ArrayList<Symbol>?)?.filter { it.parentId == selectedTab?.tag as Int? }
            // When the selected group ends up empty and there are several tabs, its tab and its
            // tabSymbols entry are removed at the same position.
            if (tabItems != null && tabItems.isEmpty()) {
                tabSymbols.removeAt(binding.tabLayout.selectedTabPosition)
                binding.tabLayout.removeTab(selectedTab!!)
            } else if (isAdvanced) {
                mAdapter.setQuoteGrouping(tabSymbols.size)
                mAdapter.updateSymbols(tabItems ?: ArrayList<Symbol>())
            } else {
                mSimpleAdapter.setQuoteGrouping(binding.tabLayout.tabCount)
                mSimpleAdapter.updateSymbols(tabItems ?: ArrayList<Symbol>())
            }
        }
    }

    /**
     * With grouping on, the view-model symbols are grouped by parentId. The tabs are rebuilt when
     * forced or when the group count differs from tabSymbols.size. For example, 2 stored parents
     * and 3 groups triggers a rebuild.
     */
    fun refreshTabs(force: Boolean) {
        if (AppContext.prefs()
                .pull("isQuoteGrouping", false)
        ) {
            binding.tabLayout.visibility = View.VISIBLE
            val symbols = viewModel.symbols.value as ArrayList<Symbol>?

            val symbolsGroupMap = symbols?.groupBy { it.parentId }
            if (symbolsGroupMap != null && (force || tabSymbols.size != symbolsGroupMap.size)) {
                tabSymbols = java.util.ArrayList<Symbol>()
                binding.tabLayout.removeAllTabs()
                symbolsGroupMap.forEach { entry ->
                    val parent: Symbol? = SymbolRepository.symbols().find { it.id == entry.key }
                    if (parent != null) {
                        // Parents and tabs are added in the same order, so index i of tabSymbols
                        // matches tab i.
                        tabSymbols.add(parent)
                        val tab = binding.tabLayout.newTab().setText(parent.name)
                        // the tab carries the id of its group's parent symbol
                        tab.tag = parent.id
                        binding.tabLayout.addTab(tab)
                    }

                }
                // After a rebuild the first tab becomes selectedTab. It is null if no tab was
                // added.
                selectedTab = binding.tabLayout.getTabAt(0)
                if (this::viewModel.isInitialized) {
                    getViewModel().refresh()
                    updateVisibility()
                }
            }
        } else {
            // With grouping off, all tabs are cleared and the tab bar is hidden.
            tabSymbols = java.util.ArrayList<Symbol>()
            binding.tabLayout.removeAllTabs()
            binding.tabLayout.visibility = View.GONE
            if (this::viewModel.isInitialized) {
                getViewModel().refresh()
                updateVisibility()
            }
        }
    }

    /**
     * The entry is removed at the selected position so that tabSymbols stays aligned with the
     * tabs. selectedTab must be non-null.
     */
    fun removeSelectedTab() {
        tabSymbols.removeAt(binding.tabLayout.getSelectedTabPosition())
        binding.tabLayout.removeTab(selectedTab!!)
    }

    /**
     * This removes the symbol from the list object in place. It does not set a new LiveData value,
     * so observers are not notified.
     */
    fun removeSymbol(symbol: Symbol) {
        (getViewModel().symbols.value as ArrayList<Symbol>?)?.remove(symbol)

    }

    fun getViewModel(): QuotesViewModel {
        return viewModel
    }

    /** Whether the list shows only the favourite symbols (the main screen's star). */
    var favoritesOnly = false

    /** The quotes list and its adapter, once the view exists. */
    val listView: RecyclerView?
        get() = if (this::binding.isInitialized) binding.recyclerView else null
    /**
     * Returns null until the view binding exists.
     */
    val symbolsAdapter: RecyclerView.Adapter<*>?
        get() = listView?.adapter

    /** The adapter in use: the advanced or the simple list. */
    fun watchlistAdapter(): WatchlistFilter = if (isAdvanced) mAdapter else mSimpleAdapter

    /** Shows the watch list again from the symbols (after the section is selected). */
    fun reload(scrollToTop: Boolean) {
        // The symbols are reloaded first, so refreshTabs groups the fresh list.
        getViewModel().refresh()
        refreshTabs(false)
        if (scrollToTop) listView?.scrollToPosition(0)
    }

    /**
     * Holds one parent symbol per tab, in the same order as the tabs.
     */
    var tabSymbols: ArrayList<Symbol> = java.util.ArrayList()
    fun showSymbolDialog(symbol: Symbol, pos: Int) {
        Log.e("Symbol", Gson().toJson(symbol))
        Log.e("Symbol Desc",symbol.description)
        // The window background is made transparent so that the card drawable set later forms the
        // visible dialog shape.
        val dialog = ThemedAlertDialog(requireContext(), R.style.NewDialog)
        val alertBinding = DialogSymbolBinding.inflate(layoutInflater)
        dialog.setContentView(alertBinding.root)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val userId = AppManager.instance.userId
        // With no user id the dialog is built but never shown.
        if (userId.isEmpty()) {
            return
        }
        // The preference under the user id holds '|'-separated symbol ids. If this symbol's id
        // is among them, the hint reads "remove".
        val savedSymbolIds: ArrayList<String> = java.util.ArrayList()
        savedSymbolIds.addAll((AppContext.prefs()
            .pull(userId, "") as String).split("|"))
        if (savedSymbolIds.contains(symbol.id.toString())) {
            alertBinding.addedHint.text = AppContext.context().getString(R.string.remove)
        }
        // Physical accounts do not get the cash-flow action.
        if (AppContext.prefs().pull("isPhysical", false)) {
            alertBinding.cashFlowArea.visibility = View.GONE
        }
        val symbols1: List<Symbol?> =
            SymbolRepository.symbols().filter { it.currencyTypeId == 1 }
        if (symbols1.size <= 5) {
            alertBinding.smallTradeArea.visibility = View.GONE
        }
        // A symbol without a currency policy has its buy and currency actions disabled, though
        // they stay visible.
        val policy = symbol.currencyPolicy
        alertBinding.apply {
            if (policy == null) {
                buyButton.isEnabled = false
                currencyText.isEnabled = false
                currencyText2.isEnabled = false
                cashFlowArea.isEnabled = false
            } else {
                buyButton.isEnabled = true
                currencyText.isEnabled = true
                currencyText2.isEnabled = true
                cashFlowArea.isEnabled = true
            }
        }
        // Without a policy both flags default to true, so the symbol's own flags decide. For
        // example, buyOnly true with policy buyOnly false, and sellOnly false, hides buy and sell.
        // A closed symbol always hides them.
        val buyFlag = if (symbol.currencyPolicy != null) symbol.currencyPolicy.buyOnly else true
        val sellFlag = if (symbol.currencyPolicy != null) symbol.currencyPolicy.sellOnly else true

        if ((symbol.buyOnly && buyFlag || symbol.sellOnly && sellFlag) && !symbol.closed) {
            alertBinding.buyButton.visibility = View.VISIBLE
            alertBinding.sellButton.visibility = View.VISIBLE
            alertBinding.buyIcon.visibility = View.VISIBLE
            alertBinding.sellIcon.visibility = View.VISIBLE
        } else {
            alertBinding.buyButton.visibility = View.GONE
            alertBinding.sellButton.visibility = View.GONE
            alertBinding.buyIcon.visibility = View.GONE
            alertBinding.sellIcon.visibility = View.GONE
        }
        // The preferences are reloaded for the current server and replace the shared
        // AppPreferences.current before hideChart is read.
        AppPreferences.current = AppPreferences.load(AppManager.instance.serverName)
        if (AppPreferences.current.hideChart) {
            alertBinding.chartButton.visibility = View.GONE
        } else {
            alertBinding.chartButton.visibility = View.VISIBLE
        }
        // From here on, sell can only be hidden, never shown again. It stays visible only if the
        // policy check and the souk-items check below both pass.
        if (PolicyProvider.cachedPolicy != null) {
            if (!PolicyProvider.getPolicy().enableESouq || !PortfolioRepository.isSouk(symbol)) {
                alertBinding.sellButton.visibility = View.GONE
                alertBinding.sellIcon.visibility = View.GONE
            }
        }
        alertBinding.nameText.text = symbol.name
        alertBinding.descriptionText.visibility =
            if (symbol.description.isBlank()) View.GONE else View.VISIBLE
        alertBinding.descriptionText.text = symbol.description
        val soukItems: ArrayList<SoukItem> = PortfolioRepository.soukItems
        // sortWith sorts the list returned by PortfolioRepository.soukItems in place, in ascending
        // order of time.
        soukItems.sortWith(
            Comparator<SoukItem> { o1, o2 -> java.lang.Double.compare(o1.time.toDouble(), o2.time.toDouble()) })
        val souks = java.util.ArrayList<SoukItem>()
        for (soukItem in soukItems) {
            if (soukItem.currencyId == symbol.id) {
                souks.add(soukItem)
            }
        }
        // Sell is offered only when at least one souk item has this symbol's id as its currencyId.
        if (souks.isEmpty()) {
            alertBinding.sellButton.visibility = View.GONE
            alertBinding.sellIcon.visibility = View.GONE
        }
        val quoteOnly =
            AppContext.prefs().pull("SELECTED_QUOTE_ONLY", false)
        // In quote-only mode, buying and favouriting are hidden.
        if (quoteOnly) {
            alertBinding.buyButton.visibility = View.GONE
            alertBinding.favoriteButton.visibility = View.GONE
        }
        alertBinding.run {
            buyButton.setOnClickListener(SymbolActionClickListener(requireActivity() as MainActivity, symbol, dialog))
            smallTradeArea.setOnClickListener(
                SymbolActionClickListener(
                    symbol,
                    dialog,
                    requireActivity() as MainActivity
                )
            )
            cashFlowArea.setOnClickListener(
                SymbolActionClickListener(
                    dialog,
                    requireActivity() as MainActivity,
                    symbol,
                    2
                )
            )
            favoriteButton.setOnClickListener(
                SymbolActionClickListener(
                    dialog,
                    requireActivity() as MainActivity,
                    symbol,
                    3
                )
            )
            alertBinding.extraButton.setOnClickListener(SymbolDialogClickListener(dialog, this@QuotesFragment, 0))
            alertBinding.extraButton.setOnClickListener(
                SymbolDialogClickListener(
                    dialog,
                    this@QuotesFragment,
                    1
                )
            )
            sellButton.setOnClickListener(
                DialogActionListener(
                    dialog,
                    symbol,
                    2
                )
            )
            chartButton.setOnClickListener(
                DialogActionListener(
                    symbol,
                    dialog,
                    3
                )
            )
        }

        // For Arabic, the row arrows point left and the name is right-aligned.
        val isArabic: Boolean = AppManager.getSelectedLanguage().equals("ar", ignoreCase = true)
        alertBinding.run {
            if (isArabic) {
                iconE.setImageResource(R.drawable.arrow_left)
                iconD.setImageResource(R.drawable.arrow_left)
                iconC.setImageResource(R.drawable.arrow_left)
                iconB.setImageResource(R.drawable.arrow_left)
                iconA.setImageResource(R.drawable.arrow_left)
                iconG.setImageResource(R.drawable.arrow_left)
                iconF.setImageResource(R.drawable.arrow_left)
                nameText.gravity = Gravity.RIGHT
            }
        }

        // In night mode the dialog uses the night card and tints the icons with primaryLight. In
        // day mode it uses the plain card.
        if (AppContext.isNightMode()) {
            alertBinding.run {
                background.setBackgroundResource(R.drawable.card_background_night)
                iconC.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
                iconD.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
                iconE.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
                iconB.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
                iconA.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
                iconF.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
                iconG.setColorFilter(AppContext.context().getColor(R.color.primaryLight))
            }

        } else {
            alertBinding.background.setBackgroundResource(R.drawable.card_background)
        }
        val showHideExtra = AppContext.prefs()
            .pull("SHOW_HIDE_EXTRA", true)
        // When "SHOW_HIDE_EXTRA" is false, the hint reads "unhide" instead of its default text.
        if (!showHideExtra) {
            alertBinding.extraHintText.text = AppContext.context().getString(R.string.unhide)
        }
        // The extra action exists only in advanced mode.
        if (!isAdvanced) {
            alertBinding.extraButton.visibility = View.GONE
            alertBinding.extraArea.visibility = View.GONE
        }
        dialog.show()
    }

    /**
     * Sends a one-click order at the price currently shown. The callback with code 13 receives the
     * result.
     */
    fun placeOneClickOrder(symbol: Symbol, dealType: PosType) {
        // A deal type of 1 buys at the ask and 2 sells at the bid. Any other value sends a price
        // of 0.0.
        val price: Double = when (dealType.value) {
            1 -> symbol.askShown
            2 -> symbol.bidShown
            else -> 0.0
        }
        var amount =
            (AppContext.prefs()
                .pull("oneClickDefaultAmount", 0.0) as Number).toDouble()
        // A stored default of 0 falls back to the policy's minimum per deal. For example, 0 with a
        // minimum of 0.5 sends 0.5. Without a policy the amount stays 0.
        if (amount == 0.0) {
            symbol.currencyPolicy?.let {
                amount = it.minimumAmountPerDeal
            }
        }
        val config = AppManager.instance
        // Without a user id no order is placed. userId.toInt() below throws if the id is not
        // numeric.
        if (config.userId.isEmpty()) {
            return
        }
        AppManager.instance.refresh()
        // For a physical user, a sell (value 2) sets physicalSell before the order goes out.
        if (config.getCurrentUser().isPhysical && dealType.value == 2) {
            config.physicalSell = true
        }
        OrderService.placeOrder(
            price,
            symbol.serverTime,
            amount,
            "OneClick",
            symbol.id,
            dealType.value,
            config.userId.toInt(),
            ResponseCallback(this, 13)
        )
    }

    /**
     * The cash delivery and deposit buttons need their AppManager flag and quote-only mode to be
     * off. Support shows if either support URL is set. Quote-only mode also hides both switches
     * and their labels.
     */
    fun updateVisibility() {
        binding.cashDeliveryButton.visibility =
            if (AppManager.instance.enableCashDelivery && !AppContext.prefs().pull("SELECTED_QUOTE_ONLY", false)
            )
                View.VISIBLE else View.GONE

        binding.depositButton.visibility =
            if (AppManager.instance.enableDepositRequest && !AppContext.prefs().pull("SELECTED_QUOTE_ONLY", false)
            ) View.VISIBLE else View.GONE

        binding.supportButton.visibility =
            if (AppPreferences.current.supportURLAndroid.isNotEmpty() || AppPreferences.current.supportURL.isNotEmpty()
            )
                View.VISIBLE else View.GONE
        if ((AppContext.prefs()
                .pull("SELECTED_QUOTE_ONLY", false))
        ) {
            binding.depositButton.visibility = View.GONE
            binding.cashDeliveryButton.visibility = View.GONE
            binding.advancedSwitch.visibility = View.GONE
            binding.advancedLabel.visibility = View.GONE
            binding.selectedOnlySwitch.visibility = View.GONE
            binding.selectedOnlyLabel.visibility = View.GONE
        }
    }

}
