package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.fragment.BaseFragment

/**
 * A main-screen section that lists what the app holds on one subject, one line per entry, under its
 * title; the list is rebuilt each time the section shows.
 */
abstract class ListScreenFragment : BaseFragment() {

    /** The section's title. */
    abstract val titleRes: Int

    /** The lines to list, as they stand now. */
    abstract fun rows(): List<String>

    /** Reads the section's entries again each time it shows (they call [refresh]); nothing by default. */
    open fun load() {}

    /** A tap on the line at [position]; nothing by default. */
    open fun onRowClick(position: Int) {}

    private var list: ListView? = null
    private var emptyText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val empty = TextView(context)
        empty.setText(R.string.list_empty)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        empty.setPadding(padding, padding, padding, padding)
        layout.addView(empty)
        val listView = ListView(context)
        listView.setOnItemClickListener { _, _, position, _ -> onRowClick(position) }
        layout.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        list = listView
        emptyText = empty
        return layout
    }

    override fun onResume() {
        super.onResume()
        val title = getString(titleRes)
        setTitle(title)
        titleView?.text = title
        refresh()
        load()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refresh()
            load()
        }
    }

    fun refresh() {
        val listView = list ?: return
        val rows = rows()
        listView.adapter = ArrayAdapter(listView.context, android.R.layout.simple_list_item_1, rows)
        emptyText?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }
}
