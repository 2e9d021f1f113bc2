package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R

/**
 * The user's price and frequent alerts, loaded from the server each time the section shows and when
 * an alert has fired (the "GetAccountNotifications" event); the search filters them by symbol.
 */
class AlertsFragment : AlertMailFragment(), ResultListener {

    override val fragmentId: Long = DrawerItems.ALERTS

    private val alertsListener = EventBus.Listener { load() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.search_list, container, false)
        // The no-argument adapter binds alerts and leaves its lists to its owner.
        mAdapter = AlertMailAdapter()
        mAdapter.filterText = ""
        mAdapter.allItems = ArrayList<Any?>(AlertsCache.alerts)
        mAdapter.items = mAdapter.allItems
        val list = root.findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = mAdapter
        val search = root.findViewById<SearchView>(R.id.searchView)
        setupSearchView(inflater.context, search)
        search.setOnQueryTextListener(CallbackHolder2(this, 0))
        return root
    }

    override fun onResume() {
        super.onResume()
        EventBus.instance.register("com.lanredor.arktrader.GetAccountNotifications", alertsListener)
        showTitle()
        load()
    }

    override fun onPause() {
        super.onPause()
        EventBus.instance.unregister("com.lanredor.arktrader.GetAccountNotifications", alertsListener)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showTitle()
            load()
        }
    }

    private fun showTitle() {
        val title = getString(R.string.drawer_alerts)
        setTitle(title)
        titleView?.text = title
    }

    fun load() {
        AlertsCache.load(this)
    }

    /** The alerts were loaded: the list shows them, filtered by the search text. */
    override fun onSuccess(message: String) {
        mAdapter.allItems = ArrayList<Any?>(AlertsCache.alerts)
        mAdapter.items = mAdapter.allItems
        mAdapter.notifyDataSetChanged()
        if (mAdapter.filterText.isNotEmpty()) {
            AlertFilter(mAdapter, 1).filter(mAdapter.filterText)
        }
    }

    override fun onFailure(t: Throwable) {}
}
