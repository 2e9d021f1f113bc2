package unnamed

import com.lanredor.arktrader.data.global.PosType
import android.view.ViewTreeObserver
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.model.response.GetTradesResponse
import com.lanredor.arktrader.data.repository.SymbolRepository
import com.lanredor.arktrader.view.fragment.DealsFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** View binding of the deals screen (layout R.layout.fragment_deals), written by hand. */
class DealsBinding(val root: CoordinatorLayout, val recyclerView: RecyclerView, val searchView: SearchView)

/** The deals screen's data: the open positions and pending orders, sorted as the menu asks. */
class DealsViewModel : ViewModel() {

    /** Positions first, then orders. */
    val tradesLiveData = MutableLiveData<List<Trade>>()

    /** Reads the trades again and sorts them by symbol name (pref isSortByName) or newest first. */
    fun reload() {
        val byName = AppContext.prefs().pull("isSortByName", false)
        val positions = TradeRegistry.positions.toList()
        val orders = TradeRegistry.buyOrders + TradeRegistry.sellOrders
        val sortedPositions = if (byName) positions.sortedBy { it.script.name } else positions.sortedByDescending { it.ticketID }
        val sortedOrders = if (byName) orders.sortedBy { it.script.name } else orders.sortedByDescending { it.orderId }
        tradesLiveData.postValue(sortedPositions + sortedOrders)
    }
}

/** Builds the rows of the deals list: a title, then the positions; a title, then the orders. */
private fun dealRows(fragment: DealsFragment, trades: List<Trade>): List<Any?> {
    val query = fragment.binding.searchView.query?.toString()?.trim() ?: ""
    val shown = trades.filter { query.isEmpty() || it.script.name.contains(query, true) }
    val positions = shown.filter { it.ticketID > 0 }
    val orders = shown.filter { it.ticketID <= 0 }
    val rows = ArrayList<Any?>()
    if (positions.isNotEmpty()) {
        rows.add(fragment.getString(R.string.deals_positions))
        rows.addAll(positions)
    }
    if (orders.isNotEmpty()) {
        rows.add(fragment.getString(R.string.deals_orders))
        rows.addAll(orders)
    }
    return rows
}

/** Shows the fragment's rows now, or once the list stops scrolling. */
private fun showRows(fragment: DealsFragment) {
    if (fragment.binding.recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
        fragment.hasPendingRefresh = true
        return
    }
    fragment.hasPendingRefresh = false
    fragment.mAdapter.submitList(fragment.items)
}

/** The deals view model's trades (kind 2): the rows are rebuilt and shown. */
class DealsObserver(val fragment: DealsFragment, val kind: Int) : Observer<List<Trade>> {
    override fun onChanged(value: List<Trade>) {
        if (!fragment.isAdded) return
        fragment.items.clear()
        fragment.items.addAll(dealRows(fragment, value))
        showRows(fragment)
    }
}

/** The deals list's scrolling (kind 0): rows that came in while it scrolled are shown when it stops. */
class DealsScrollListener(val fragment: DealsFragment, val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && fragment.hasPendingRefresh) {
            showRows(fragment)
        }
    }
}

/** The deals list's first layout (kind 3): the trades are loaded once the list can show them. */
class LayoutListener(val fragment: DealsFragment, val kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        fragment.binding.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.viewModel.reload()
    }
}

/**
 * Deals screen listeners. Kind 2: the search field filters the rows by symbol name. Kind 0: the
 * result of cancelling managed orders (as [CancelEntriesCallback]).
 */
class DealsActionListener(val fragment: DealsFragment, val kind: Int) : SearchView.OnQueryTextListener, ResultListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        fragment.viewModel.reload()
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        fragment.viewModel.reload()
        return true
    }

    override fun onSuccess(message: String) {
        CancelEntriesCallback(fragment, kind).onSuccess(message)
    }

    override fun onFailure(t: Throwable) {
        CancelEntriesCallback(fragment, kind).onFailure(t)
    }
}

/** The result of cancelling the selected orders: the message is shown and the list reloaded. */
class CancelEntriesCallback(val fragment: DealsFragment, val kind: Int) : ResultListener {

    override fun onSuccess(message: String) {
        AppContext.currentActivity()?.hideLoading()
        fragment.trades.clear()
        if (message.isNotEmpty()) {
            AppContext.currentActivity()?.showMessage(message)
        }
        if (fragment.isAdded) {
            fragment.viewModel.reload()
        }
    }

    override fun onFailure(t: Throwable) {
        AppContext.currentActivity()?.hideLoading()
        AppManager.instance.handleError(t, null)
    }
}

/** Hands a server answer to [listener]: its message on success, the error text otherwise. */
class CancelCallback(val listener: ResultListener) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            listener.onSuccess(response.body()?.message ?: "")
        } else {
            listener.onFailure(Exception(response.errorBody()?.string() ?: response.message()))
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        listener.onFailure(t)
    }
}

/**
 * Requests on the account's trades that the deals screen sends, and the trades' loading: the open
 * positions and pending orders go to [TradeRegistry] (each taking its live symbol), then the totals,
 * net deals and deals lists follow. They load again after each trade event of the client channel
 * ("GetAccountNotifications", "GetOpenPositions"), with the account's balance.
 */
object TradeRepository {

    private val reload = EventBus.Listener { load() }

    init {
        EventBus.instance.register("com.lanredor.arktrader.GetAccountNotifications", reload)
        EventBus.instance.register("com.lanredor.arktrader.GetOpenPositions", reload)
    }

    /** Loads the generic policy (once), the open positions, then the pending orders. */
    fun load() {
        if (PolicyProvider.cachedPolicy == null) {
            PolicyProvider.load()
        }
        ApiClient.service.getOpenPositions().enqueue(trades { positions ->
            ApiClient.service.getEntryOrders().enqueue(trades { orders -> show(positions, orders) })
        })
    }

    private fun trades(next: (List<Trade>) -> Unit) = object : Callback<GetTradesResponse> {
        override fun onResponse(call: Call<GetTradesResponse>, response: Response<GetTradesResponse>) {
            if (response.isSuccessful) {
                next(response.body()?.data.orEmpty())
            } else {
                AppManager.showError(response.errorBody()?.string(), null)
            }
        }

        override fun onFailure(call: Call<GetTradesResponse>, t: Throwable) {
            AppManager.instance.handleError(t, null)
        }
    }

    private fun show(positions: List<Trade>, orders: List<Trade>) {
        for (trade in positions + orders + positions.flatMap { it.mManageOrdersList }) {
            // The trade follows the feed: its script is the live symbol, whose prices the deals rows show.
            trade.script = SymbolRepository.findById(trade.script.id) ?: trade.script
            trade.symbol = trade.script
        }
        TradeRegistry.positions.clear()
        TradeRegistry.positions.addAll(positions)
        // An SL/TP order closes its position: it sells a buy and buys a sell.
        val buys = orders.filter { it.orderType == 1 || it.orderType == 2 ||
            (it.orderType == 5 && positions.firstOrNull { p -> p.ticketID == it.posTicketID }?.posType == PosType.SELL.value) }
        TradeRegistry.buyOrders.clear()
        TradeRegistry.buyOrders.addAll(buys)
        TradeRegistry.sellOrders.clear()
        TradeRegistry.sellOrders.addAll(orders - buys.toSet())
        AppManager.refreshBuyOrders(true)
        AppManager.refreshSellOrders(true)
        AppManager.updateTotals(true)
        FinancialStore.load()
        AppManager.instance.initNetDeals()
    }

    /** Cancels the SL/TP orders (order type 5) with these ids; the answer goes to [listener]. */
    fun cancelManagedOrders(orderIds: List<Long>, listener: ResultListener) {
        ApiClient.service.cancelManagedOrders(DataModel.CancelEntryForm(orderIds)).enqueue(CancelCallback(listener))
    }
}
