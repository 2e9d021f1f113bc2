/*
 * Shows the user's trades in a searchable list with sticky headers, and opens action sheets,
 * confirmation dialogs and the trade screen for single trades. onCreateView inflates the layout,
 * checks that its required children exist and builds the binding. onActivityCreated then uses that
 * binding to create the view model and adapter, attach the listeners and observe the trades
 * LiveData, so it must run after onCreateView. A trade with a positive ticketID is treated as an
 * open position, and any other trade as an order, where orderType 5 marks a managed order. The
 * listener objects created here receive the fragment itself, so they can reach its public fields
 * and methods.
 */
package com.lanredor.arktrader.view.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.GenericPolicy
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.model.getScript
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.adapter.TradeAdapter
import com.jay.widget.StickyHeadersLinearLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.AppContext
import unnamed.AppPreferences
import unnamed.BuyClickListener
import unnamed.CancelCallback
import unnamed.CancelEntriesCallback
import unnamed.DrawerItems
import unnamed.DealsActionListener
import unnamed.DealsObserver
import unnamed.DealsScrollListener
import unnamed.DealsViewModel
import unnamed.LayoutListener
import unnamed.DealsBinding
import unnamed.PolicyProvider
import unnamed.ThemedAlertDialog
import unnamed.TradeActionClickListener
import unnamed.TradeRepository

/**
 * Members such as setTitle, titleView and setupSearchView are used here but not declared in this
 * class.
 */
class DealsFragment : BaseFragment() {

    /**
     * A getter, so DrawerItems.DEALS is read again on every access instead of being stored.
     */
    override val fragmentId: Long get() = DrawerItems.DEALS

    /**
     * Assigned only in onCreateView; it is lateinit, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DealsBinding
    /**
     * Both are lateinit and set at the start of onActivityCreated.
     */
    lateinit var viewModel: DealsViewModel
    lateinit var mAdapter: TradeAdapter

    val items = ArrayList<Any?>()
    /**
     * cancelTrades reads this list to collect the order ids it cancels.
     */
    val trades = ArrayList<Trade>()
    var hasPendingRefresh = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives
        // configuration changes together with the fragment.
        viewModel = ViewModelProvider(this).get(DealsViewModel::class.java)
        // The adapter gets the RecyclerView and then the fragment four times, once for each
        // callback parameter of its constructor.
        mAdapter = TradeAdapter(binding.recyclerView, this, this, this, this)

        // ── Layout listener ──────────────────────────────────────────────────
        binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, 3))

        // ── RecyclerView setup ───────────────────────────────────────────────
        binding.recyclerView.apply {
            // Tells RecyclerView that its own size does not depend on the adapter contents, so
            // content changes do not force it to lay itself out again.
            setHasFixedSize(true)
            // The manager is typed to TradeAdapter, so the adapter set on the next line has to be
            // that class.
            layoutManager = StickyHeadersLinearLayoutManager<TradeAdapter>(activity)
            adapter       = mAdapter
            // With no item animator, rows that change are rebound in place without the default
            // change animation.
            itemAnimator  = null
            // Keeps up to 10 off-screen row views bound, so they can return without being rebound.
            setItemViewCacheSize(10)
            addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
            // Inside apply, this is the RecyclerView, so the fragment has to be named explicitly.
            addOnScrollListener(DealsScrollListener(this@DealsFragment, 0))
        }

        // ── Search ───────────────────────────────────────────────────────────
        binding.searchView.setOnQueryTextListener(DealsActionListener(this, 2))

        // ── LiveData observer ────────────────────────────────────────────────
        viewModel.tradesLiveData.observe(viewLifecycleOwner, DealsObserver(this, 2))
    }

    /**
     * Each requireChild check throws if the layout lacks that id, including ids whose views are
     * not kept, so a broken layout fails here instead of later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.let { setTitle(it.getString(R.string.deals)) }
        titleView?.text = activity?.getString(R.string.deals)

        val rootView = inflater.inflate(R.layout.fragment_deals, container, false)
        requireChild(rootView, R.id.app_bar)
        requireChild(rootView, R.id.collapsing_toolbar)
        requireChild(rootView, R.id.progressBar)
        // deals_list must be a RecyclerView and deals_search an androidx SearchView, or the casts
        // throw ClassCastException.
        val recyclerView = requireChild(rootView, R.id.deals_list) as RecyclerView
        val searchView = requireChild(rootView, R.id.deals_search) as SearchView
        // The inflated root must be a CoordinatorLayout; it becomes both the binding root and the
        // returned view.
        val root = rootView as CoordinatorLayout
        binding = DealsBinding(root, recyclerView, searchView)
        return root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just once, and is given the application-wide context instead
        // of the activity.
        setupSearchView(AppContext.context(), binding.searchView)
    }

    /**
     * Each trade goes into exactly one of the two id lists, depending on whether its orderType is
     * 5. For example, order types [2, 5, 3] with ids [10, 11, 12] give entry ids [10, 12] and
     * managed ids [11].
     */
    fun cancelTrades() {
        // Order type 5 marks a managed order
        val entryOrderIds = trades
            .filter { it.orderType != 5 }
            .map { it.orderId }
        val managedOrderIds = trades
            .filter { it.orderType == 5 }
            .map { it.orderId }

        // flush runs synchronously, before either cancel request is made.
        AppManager.instance.flush()

        // An empty list sends no request, so when trades is empty nothing is cancelled.
        if (entryOrderIds.isNotEmpty()) {
            // enqueue makes the request asynchronous; its result is handled by the wrapped
            // CancelEntriesCallback, not here.
            ApiClient.service.cancelEntry(DataModel.CancelEntryForm(entryOrderIds))
                .enqueue(CancelCallback(CancelEntriesCallback(this, 0)))
        }

        if (managedOrderIds.isNotEmpty()) {
            TradeRepository.cancelManagedOrders(managedOrderIds, DealsActionListener(this, 0))
        }
    }

    /**
     * Does nothing if the fragment has no activity. The action runs only when OK is pressed;
     * Cancel just dismisses the dialog.
     */
    fun showConfirmDialog(message: String, action: () -> Unit) {
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle(getString(R.string.confirm_title))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok)) { _, _ -> action.invoke() }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Builds the launch intent for DoTradeActivity, or stops with a toast when the trade's script
     * id is 0. A position adds its own extras. An order adds extras only for UPDATE_ENTRY or
     * UPDATE_SLTP; for any other action it starts with just ActionType, SL and TP. If an exception
     * is thrown before startActivityForResult, it is printed and no activity starts.
     */
    fun openDoTrade(action: Int, trade: Trade) {
        val intent = Intent(activity, DoTradeActivity::class.java)
        try {
            if (trade.getScript().id == 0) {
                Toast.makeText(
                    activity,
                    "You have no privilege on this script",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            intent.putExtra("ActionType", action)
            intent.putExtra("SL", trade.sl)
            intent.putExtra("TP", trade.tp)
            if (trade.ticketID > 0) {
                intent.putExtra("TicketId", trade.ticketID)
                intent.putExtra("SymbolId", trade.getScript().id)
                intent.putExtra("SymbolName", trade.getScript().name)
                intent.putExtra("BuySell", trade.posType)
                intent.putExtra("posPrice", trade.posPrice)
                // Sends the amount still open, for example posAmount 10 minus posClosedAmount 4
                // gives 6.
                intent.putExtra("Amount", (trade.posAmount - trade.posClosedAmount))

            } else if (action == ActionType.UPDATE_ENTRY.code() || action == ActionType.UPDATE_SLTP.code()) {
                // For a managed order, BuySell is taken from the posType of the trade found by
                // posTicketID. For any other order, the orderType itself is sent as BuySell.
                val mappedTrade = AppManager.findTradeByTicket(trade.posTicketID)
                intent.putExtra("OrderId", trade.orderId)
                if (trade.orderType == 5) {
                    intent.putExtra("IsManagedOrder", true)
                    intent.putExtra("BuySell", mappedTrade!!.posType)
                } else {
                    intent.putExtra("IsManagedOrder", false)
                    intent.putExtra("BuySell", trade.orderType)
                }
                intent.putExtra("OpenPrice", trade.orderPrice)
                intent.putExtra("Amount", trade.orderAmount)
                intent.putExtra("SymbolName", trade.getScript().name)
                intent.putExtra("SymbolId", trade.getScript().id)
            }

            // Request code 1 marks the result that comes back from DoTradeActivity.
            startActivityForResult(intent, 1)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * flush runs synchronously on the caller's thread. After that, newMarketCoroutine is started
     * on Dispatchers.Main, so it begins on the UI thread.
     */
    fun startNewMarket(trades: ArrayList<Any?>) {
        AppManager.instance.flush()

        CoroutineScope(Dispatchers.Main).launch {
            newMarketCoroutine(trades, this@DealsFragment)
        }

    }

    /**
     * Returns early for robo-dealer trades, where a null type counts as 0, and, with a toast, for
     * trades whose script has no currency policy. Otherwise it shows the position sheet when
     * ticketID is positive and the order sheet when it is not.
     */
    fun showTradeActions(trade: Trade) {

        if ((trade.roboDealerParameterType ?: 0) > 0) {
            return
        }

        if (trade.getScript().currencyPolicy == null) {
            Toast.makeText(AppContext.context(), getString(R.string.bot_dialog_warning), Toast.LENGTH_SHORT).show()
            return
        }

        val popupDialog: ThemedAlertDialog

        if (trade.ticketID > 0) {
            popupDialog = ThemedAlertDialog(requireContext(), R.style.DialogSlideAnim)
            // Inflated with no parent, so the sheet's root must be a ConstraintLayout to pass the
            // cast below.
            val rootView = layoutInflater.inflate(R.layout.sheet_position_actions, null, false)
            val top = rootView as ConstraintLayout
            requireChild(rootView, R.id.sheet_divider_top)
            requireChild(rootView, R.id.sheet_divider_middle)
            requireChild(rootView, R.id.sheet_divider_bottom)
            val btnSlTp = requireChild(rootView, R.id.sheet_sltp_row)
            val ivClose = requireChild(rootView, R.id.iv_position_close) as ImageView
            val ivChangeClose = requireChild(rootView, R.id.iv_position_change_close) as ImageView
            val ivHedge = requireChild(rootView, R.id.iv_position_hedge) as ImageView
            val ivEdit = requireChild(rootView, R.id.iv_position_edit) as ImageView
            val ivChange = requireChild(rootView, R.id.iv_position_change) as ImageView
            val btnClose = requireChild(rootView, R.id.ll_position_close) as LinearLayout
            val btnChangeClose = requireChild(rootView, R.id.ll_position_change_close) as LinearLayout
            val btnHedge = requireChild(rootView, R.id.ll_position_hedge) as LinearLayout
            val btnEdit = requireChild(rootView, R.id.ll_position_edit) as LinearLayout
            val btnChange = requireChild(rootView, R.id.ll_position_change) as LinearLayout
            requireChild(rootView, R.id.sheet_handle)
            requireChild(rootView, R.id.sheet_space)

            popupDialog.setContentView(top)

            // hideSLTP controls the edit button and the SL/TP row together.
            if (AppPreferences.current.hideSLTP) {
                btnEdit.visibility = View.GONE
                btnSlTp.visibility = View.GONE
            } else {
                btnEdit.visibility = View.VISIBLE
                btnSlTp.visibility = View.VISIBLE
            }

            // Hiding the close tab hides close, change-close and hedge together. When it is not
            // hidden, close always shows, but hedge and change-close show only in a non-live
            // session whose policy has enableHedging set.
            if (AppPreferences.current.hideMarketTradingCloseTab) {
                btnClose.visibility = View.GONE
                btnChangeClose.visibility = View.GONE
                btnHedge.visibility = View.GONE
            } else {
                btnClose.visibility = View.VISIBLE

                if (!AppManager.instance.isLive) {
                    val policy: GenericPolicy? =
                        if (PolicyProvider.cachedPolicy != null) PolicyProvider.getPolicy() else null
                    if (policy == null || !policy.enableHedging) {
                        btnHedge.visibility = View.GONE
                        btnChangeClose.visibility = View.GONE
                    } else {
                        btnHedge.visibility = View.VISIBLE
                        btnChangeClose.visibility = View.VISIBLE
                    }
                } else {
                    btnHedge.visibility = View.GONE
                    btnChangeClose.visibility = View.GONE
                }
            }


            // The change row depends only on canTrade and is independent of the close-tab setting.
            if (AppManager.instance.canTrade) {
                btnChange.visibility = View.VISIBLE
            } else {
                btnChange.visibility = View.GONE
            }


            // The window background and the icon changes are applied after show(), on a dialog
            // that is already visible.
            popupDialog.show()

            popupDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // The comparison ignores case, so "AR" also matches; every action icon is then
            // replaced with ic_back.
            if (AppManager.getSelectedLanguage().equals("ar", true)) {
                ivHedge.setImageResource(R.drawable.ic_back)
                ivEdit.setImageResource(R.drawable.ic_back)
                ivClose.setImageResource(R.drawable.ic_back)
                ivChangeClose.setImageResource(R.drawable.ic_back)
                ivChange.setImageResource(R.drawable.ic_back)
            }

            // Night mode switches the background and tints every action icon with dark_text_color;
            // light mode changes only the background.
            if (AppContext.isNightMode()) {
                top.setBackgroundResource(R.drawable.bg_night_dialog)
                ivClose.setColorFilter(
                    AppContext.context().getColor(R.color.dark_text_color))
                ivChangeClose.setColorFilter(
                    AppContext.context().getColor(R.color.dark_text_color))
                ivHedge.setColorFilter(
                    AppContext.context().getColor(R.color.dark_text_color))
                ivEdit.setColorFilter(
                    AppContext.context().getColor(R.color.dark_text_color))
                ivChange.setColorFilter(
                    AppContext.context().getColor(R.color.dark_text_color))
            } else {
                top.setBackgroundResource(R.drawable.bg_light_dialog)
            }

            //Close click
            btnClose.setOnClickListener(
                TradeActionClickListener(popupDialog, this@DealsFragment, trade, 0)
            )
            // Each position row gets its own listener, which carries the dialog, the fragment, the
            // trade and a distinct code from 0 to 3.
            btnChangeClose.setOnClickListener(
                TradeActionClickListener(popupDialog, this@DealsFragment, trade, 1)
            )

            //Hedge click
            btnHedge.setOnClickListener(
                TradeActionClickListener(popupDialog, this@DealsFragment, trade, 2)
            )

            //Edit click
            btnEdit.setOnClickListener(
                TradeActionClickListener(popupDialog, this@DealsFragment, trade, 3)
            )


            // The change row uses BuyClickListener with code 1 instead of
            // TradeActionClickListener.
            btnChange.setOnClickListener(
                BuyClickListener(popupDialog, this@DealsFragment, trade, 1)
            )

        } else {

            // The order sheet passes its listeners the trade before the fragment, which is a
            // different constructor order from the position sheet, and it uses codes 4 to 6 for
            // cancel, modify and execute.
            popupDialog = ThemedAlertDialog(requireContext(), R.style.DialogSlideAnim)
            val rootView = layoutInflater.inflate(R.layout.sheet_order_actions, null, false)
            val top = rootView as ConstraintLayout
            requireChild(rootView, R.id.sheet_divider_top)
            requireChild(rootView, R.id.sheet_divider_bottom)
            val ivCancel = requireChild(rootView, R.id.iv_order_cancel) as ImageView
            val ivExecute = requireChild(rootView, R.id.iv_order_execute) as ImageView
            val ivModify = requireChild(rootView, R.id.iv_order_modify) as ImageView
            val btnCancel = requireChild(rootView, R.id.ll_order_cancel) as LinearLayout
            val btnExecute = requireChild(rootView, R.id.ll_order_execute) as LinearLayout
            val btnModify = requireChild(rootView, R.id.ll_order_modify) as LinearLayout
            requireChild(rootView, R.id.sheet_handle)
            requireChild(rootView, R.id.sheet_space)

            popupDialog.setContentView(top)

            // As with the position sheet, the dialog is shown before its window and icons are
            // styled.
            popupDialog.show()

            popupDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


            if (AppManager.getSelectedLanguage().equals("ar", true)) {
                ivCancel.setImageResource(R.drawable.ic_back)
                ivModify.setImageResource(R.drawable.ic_back)
                ivExecute.setImageResource(R.drawable.ic_back)
            }



            if (AppContext.isNightMode()) {
                top.setBackgroundResource(R.drawable.bg_night_dialog)
                ivCancel.setColorFilter(
                    AppContext.context().getColor(R.color.dark_text_color))
                ivModify.setColorFilter(
                    AppContext.context().getColor(R.color.dark_text_color))
                ivExecute.setColorFilter(
                    AppContext.context().getColor(R.color.dark_text_color))
            } else {
                top.setBackgroundResource(R.drawable.bg_light_dialog)
            }

            //Cancel click
            btnCancel.setOnClickListener(
                TradeActionClickListener(popupDialog, trade, this@DealsFragment, 4)
            )

            //Modify click
            btnModify.setOnClickListener(
                TradeActionClickListener(popupDialog, trade, this@DealsFragment, 5)
            )

            //Execute click
            btnExecute.setOnClickListener(
                TradeActionClickListener(popupDialog, trade, this@DealsFragment, 6)
            )
        }
    }

    // Looks up a required child of an inflated layout and fails with its resource name when it is missing
    private fun requireChild(root: View, id: Int): View =
        ViewBindings.findChildViewById(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    companion object {
        // Builds a MarketForm from the trade's symbol, its posOpenAmount and the given price, side
        // and market type, with a fixed empty string and two fixed 0.0 values. A null symbol gives
        // serverTime "" and symbol id 0. The account id is parsed with Integer.parseInt, which
        // throws NumberFormatException if it is not a decimal integer.
        fun buildMarketForm(
            trade: Trade,
            price: Double,
            marketType: Int,
            selectSide: String,
        ): DataModel.MarketForm {
            trade.posAmount
            return DataModel.MarketForm(
                price, trade.symbol?.serverTime ?: "", "",
                trade.posOpenAmount, selectSide, trade.symbol?.id ?: 0, marketType,
                Integer.parseInt(AppManager.instance.accountId), 0.0, 0.0
            )
        }
    }
}
