/*
 * Lists portfolio entries in a RecyclerView below a spinner that switches between two tabs, fund
 * balance and opened deals. setupViews builds the spinner adapter, with a tablet layout variant,
 * and a fresh SoukItemAdapter, then fills the rows; it runs from onActivityCreated and again on
 * every onHiddenChanged. onTabSelected passes the tab to PortfolioRepository, switches the adapter
 * mode and rebuilds the rows. populateItems wraps the repository items between a header row and a
 * summary row. showError turns error text into an alert dialog.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.SoukItemType
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.fragment.BaseFragment

class PortfolioFragment : BaseFragment(), ItemActions {
    lateinit var binding: PortfolioBinding
    lateinit var mAdapter: SoukItemAdapter
    val items = mutableListOf<SoukItem>()
    /**
     * English defaults; setupViews replaces them with string resources when the selected language
     * code is "ar", in any letter case.
     */
    var tabTitles = arrayOf("Fund Balance", "Opened Deals")
    /**
     * Index into tabTitles, so the default of 1 opens on the second entry, Opened Deals.
     */
    var selectedTab = 1

    override val fragmentId: Long = DrawerItems.PORTFOLIO

    override fun onTabSelected(position: Int) {
        // The repository is told about the tab and the adapter mode is switched before
        // populateItems hands the adapter the rebuilt list.
        PortfolioRepository.selectTab(position)
        selectedTab = position
        mAdapter.mode = position
        populateItems()
        (AppContext.currentActivity() as? MainActivity)?.updateCartBadge()
    }

    override fun onTabReselected(position: Int) {
        TODO("Not yet implemented")
    }

    /**
     * This runs both when the fragment is hidden and when it is shown, and each time it builds a
     * new adapter and reloads the rows.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setupViews()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An enabled callback with an empty body consumes Back while this fragment is at least
        // started, so Back does nothing on this screen.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.let {
            // The title is set through setTitle and is also written directly into titleView when
            // one exists.
            setTitle(it.getString(R.string.portfolio))
        }
        titleView?.let {
            it.text = activity?.getString(R.string.portfolio)
        }
        val root = inflater.inflate(R.layout.fragment_portfolio, container, false)
        // Bind the layout's views, failing on the first one that is missing
        var missingId = R.id.button
        val button = ViewBindings.findChildViewById(root, R.id.button) as Button?
        if (button != null) {
            // Before each lookup, missingId is set to the view being searched for, so the
            // exception at the end names the first absent one. The header, summary and progress
            // bar are only checked and are not kept in the binding.
            missingId = R.id.header_layout
            if ((ViewBindings.findChildViewById(root, R.id.header_layout) as ConstraintLayout?) != null) {
                missingId = R.id.summary_layout
                if ((ViewBindings.findChildViewById(root, R.id.summary_layout) as ConstraintLayout?) != null) {
                    missingId = R.id.progress_bar
                    if ((ViewBindings.findChildViewById(root, R.id.progress_bar) as ProgressBar?) != null) {
                        missingId = R.id.recycler
                        val recycler = ViewBindings.findChildViewById(root, R.id.recycler) as RecyclerView?
                        if (recycler != null) {
                            missingId = R.id.spinner
                            val spinner = ViewBindings.findChildViewById(root, R.id.spinner) as Spinner?
                            if (spinner != null) {
                                // The layout root must be a ConstraintLayout, or this cast throws.
                                val layout = root as ConstraintLayout
                                binding = PortfolioBinding(layout, button, recycler, spinner)
                                return layout
                            }
                        }
                    }
                }
            }
        }
        // For example, when only the recycler is absent, missingId is still R.id.recycler and the
        // message carries that resource name.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Letting the adapter go takes it off SymbolPriceFeed.observable (SoukItemAdapter).
        binding.recycler.adapter = null
    }

    fun setupViews() {
        if (AppManager.getSelectedLanguage().equals("ar", true)) {
            tabTitles = arrayOf(getString(R.string.account_tab), getString(R.string.opened_trades_tab))
        }
        var spinnerAdapter = ArrayAdapter(
            AppContext.context(),
            R.layout.view_spinner_item,
            tabTitles
        )
        spinnerAdapter.setDropDownViewResource(R.layout.view_spinner_item)

        // On tablets the phone adapter built above is replaced by one using the tablet item
        // layouts.
        if (AppContext.isTablet()) {
            val tabletSpinnerAdapter = ArrayAdapter(
                AppContext.context(),
                R.layout.view_spinner_item_tablet,
                tabTitles
            )
            tabletSpinnerAdapter.setDropDownViewResource(R.layout.view_spinner_item_tablet)
            spinnerAdapter = tabletSpinnerAdapter
        }

        binding.spinner.adapter = spinnerAdapter
        // The stored tab is applied without animation before the listener on the next line is
        // attached.
        binding.spinner.setSelection(selectedTab, false)

        binding.spinner.onItemSelectedListener = SpinnerItemListener(this)
        // Each call starts from an empty list and passes this fragment as the ItemActions handler.
        mAdapter = SoukItemAdapter(
            arrayListOf(),
            binding.recycler,
            this
        )
        mAdapter.mode = selectedTab
        val linearLayoutManager = LinearLayoutManager(activity)
        binding.recycler.run {
            setHasFixedSize(true)
            layoutManager = linearLayoutManager
            adapter = mAdapter
            // The decoration of an earlier call goes first, so the divider does not stack.
            if (itemDecorationCount > 0) removeItemDecorationAt(0)
            // 1 is DividerItemDecoration.VERTICAL, which draws a line between stacked rows.
            addItemDecoration(DividerItemDecoration(context, 1))
            // With no animator, row updates appear without change animations.
            itemAnimator = null
        }
        binding.button.setOnClickListener(RetryClickListener(this))
        populateItems()
    }

    /**
     * Clearing first stops repeated calls from piling up rows, and the same list instance goes to
     * the adapter each time. With 3 repository items the rows are header, 3 items, summary (5
     * rows). With none they are header, empty row, summary (3 rows).
     */
    fun populateItems() {
        items.clear()
        items.add(SoukItem(type = SoukItemType.TYPE_HEADER))
        val repoItems = PortfolioRepository.getItems()
        items.addAll(repoItems)
        when (repoItems.size) {
            0 -> items.add(SoukItem(type = SoukItemType.TYPE_EMPTY_ITEM))
        }
        items.add(SoukItem(type = SoukItemType.TYPE_SUMMARY))
        mAdapter.updateItems(items)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home is consumed here and triggers no navigation.
            android.R.id.home -> return true
            else -> return super.onOptionsItemSelected(item)
        }
    }

    fun showError(error: String) {
        // Matching is case-insensitive. For example, "Failed to connect to host" is replaced by
        // the connection_failed string, and that replaced text is what the checks below test.
        val errorText = if (error.contains("failed to connect to", true)) AppContext.context().getString(R.string.connection_failed) else error
        // No dialog is shown while the fragment has no activity.
        activity?.let {
            val negativeClickListener: DialogInterface.OnClickListener?
            val positiveClickListener: DialogInterface.OnClickListener
            val positiveButtonText: String
            val message: String
            // This case shows the sell_error text with a trade button and an OK button, and both
            // buttons only close the dialog.
            if (errorText.contains("insufficient opened deals", true)) {
                message = getString(R.string.sell_error)
                positiveClickListener = DialogInterface.OnClickListener { _, _ -> }
                negativeClickListener = DialogInterface.OnClickListener { _, _ -> }
                positiveButtonText = AppContext.context().getString(R.string.trade)
            } else {
                // An insufficient-funds error shows buy_no_funds, and any other error shows its
                // own text; either way there is one button, labelled with appSettings, that only
                // closes the dialog.
                when {
                    errorText.contains("insufficient fund", true) -> message = getString(R.string.buy_no_funds)
                    else -> message = errorText
                }
                negativeClickListener = null
                positiveClickListener = DialogInterface.OnClickListener { _, _ -> }
                positiveButtonText = AppContext.context().getString(R.string.appSettings)
            }
            AlertDialog.Builder(it)
                .setTitle(AppManager.instance.appTitle)
                .setMessage(message).apply {
                    setPositiveButton(positiveButtonText, positiveClickListener)
                    negativeClickListener?.let { listener -> setNegativeButton(android.R.string.ok, listener) }
                }.show()
        }
    }
}
