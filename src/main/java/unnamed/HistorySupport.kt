package unnamed

import com.lanredor.arktrader.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.HistoryType
import com.lanredor.arktrader.data.model.History
import com.lanredor.arktrader.data.model.response.GetHistoriesResponse
import com.lanredor.arktrader.view.custom.NavigationTabStrip
import com.lanredor.arktrader.view.fragment.HistoryFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** View binding of the history screen (layout R.layout.fragment_history), written by hand. */
class FragmentHistoryBinding(
    val root: CoordinatorLayout,
    val fab: FloatingActionButton,
    val progressBar: ProgressBar,
    val recyclerView: RecyclerView,
    val searchView: SearchView,
    val tabStrip: NavigationTabStrip
)

/** The history screen's period picker and text field. */
interface OnTabIndexListener {
    fun onTextChanged(text: String)
    fun onPeriodSelected(index: Int, value: String)
}

/** The history screen's data: the loaded entries, the loading flag and the last error text. */
class HistoryViewModel : ViewModel() {

    val loading = MutableLiveData<Boolean>()

    val historiesData = MutableLiveData<List<History>>()

    /** The server's error text of the last request ("" when it succeeded). */
    val statusData = MutableLiveData<String>()

    /** Which entry kinds the classic mode lists, by history type value (all of them). */
    val typeFilters: Map<Int, Boolean> = HistoryType.values().associate { it.value to true }
}

/** The history list: one row per entry, shown for the list mode; the search text (symbol, type, comment or id) narrows it. */
class HistoryAdapter : RecyclerView.Adapter<HistoryViewHolder>() {

    private val settings = ListSettings()
    private val all = ArrayList<History>()
    private val shown = ArrayList<History>()
    private var query = ""

    /** Shows [items] in [mode] (CLASSIC_MODE, POSITION_MODE, ORDERS_MODE or DEALS_MODE). */
    fun setItems(mode: String, items: List<History>) {
        settings.mode = mode
        all.clear()
        all.addAll(items)
        applyFilter()
    }

    /** Keeps the rows whose symbol (currency name), type, comment or id contain [text]. */
    fun filter(text: String) {
        query = text.trim()
        applyFilter()
    }

    private fun applyFilter() {
        shown.clear()
        shown.addAll(all.filter {
            query.isEmpty() || it.currencyName.contains(query, true) || it.type.contains(query, true) ||
                it.comment.contains(query, true) || it.id.toString().contains(query)
        })
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder =
        HistoryViewHolder(settings, HistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent))

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holder.bind(shown[position])
    }
}

/**
 * History listeners. Kind 0 (target HistoryFragment): the search field narrows the list. Kind 1
 * (target HistoryViewModel): the answer of the history request, through CallbackHolder2 kind 30.
 */
class HistoryListeners(val target: Any, val kind: Int) :
    SearchView.OnQueryTextListener, Callback<GetHistoriesResponse>, ResultListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        (target as HistoryFragment).getAdapter().filter(query ?: "")
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        (target as HistoryFragment).getAdapter().filter(newText ?: "")
        return true
    }

    override fun onResponse(call: Call<GetHistoriesResponse>, response: Response<GetHistoriesResponse>) {
        val viewModel = target as HistoryViewModel
        // An answer to an earlier request (another period asked for since) is dropped.
        if (call !== HistoryRepository.mGetHistoriesCall) {
            return
        }
        if (response.isSuccessful) {
            HistoryRepository.items.clear()
            HistoryRepository.items.addAll(HistoryRepository.withSymbols(response.body()?.data))
            viewModel.statusData.postValue("")
            viewModel.historiesData.postValue(ArrayList(HistoryRepository.items))
        } else {
            viewModel.statusData.postValue(response.errorBody()?.string() ?: response.message())
        }
        viewModel.loading.postValue(false)
    }

    override fun onFailure(call: Call<GetHistoriesResponse>, t: Throwable) {
        onFailure(t)
    }

    override fun onSuccess(message: String) {
        (target as HistoryViewModel).loading.postValue(false)
    }

    override fun onFailure(t: Throwable) {
        (target as HistoryViewModel).loading.postValue(false)
        AppManager.instance.handleError(t, null)
    }
}

/** The history view model's data: kind 0 the loaded entries (the list is rebuilt), kind 1 an error text. */
class HistoryObservers(val fragment: HistoryFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind == 0) {
            fragment.openPositions.clear()
            (value as? List<*>)?.filterIsInstance<History>()?.let { fragment.openPositions.addAll(it) }
            fragment.refreshList()
        } else {
            val message = value as? String ?: ""
            if (message.isNotEmpty()) {
                AppManager.showError(message, null)
            }
        }
    }
}

/** The history loading flag (kind 5): the progress bar shows while it is set. */
class FragmentObserver(val fragment: HistoryFragment, val kind: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.isLoading = value
        fragment.binding.progressBar.visibility = if (value) View.VISIBLE else View.GONE
    }
}

/** Orders history rows: kind 22 by symbol (currency) name, then newest first; kind 23 newest first. */
class HistoryComparator(val kind: Int) : Comparator<History> {
    override fun compare(a: History, b: History): Int {
        if (kind == 22) {
            val byName = a.currencyName.compareTo(b.currencyName, true)
            if (byName != 0) return byName
        }
        return b.dateTime.compareTo(a.dateTime)
    }
}

/** The history list's scrolling (kind 2): the back-to-top button shows once the list is scrolled down. */
class ListScrollListener(val fragment: HistoryFragment, val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (recyclerView.canScrollVertically(-1)) fragment.binding.fab.show() else fragment.binding.fab.hide()
    }
}

/** The history screen's button (kind 0): back to the top of the list. */
class FabClickListener(val fragment: HistoryFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.binding.recyclerView.smoothScrollToPosition(0)
    }
}
