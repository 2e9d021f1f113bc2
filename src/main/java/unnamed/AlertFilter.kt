package unnamed

import android.widget.Filter
import com.lanredor.arktrader.data.model.Alert
import com.lanredor.arktrader.data.model.Mail
import java.util.Locale

/**
 * The search filter of the app's lists, by kind: 1 alerts (by symbol name), 5 mails (by subject
 * or sender), 7 the advanced and 8 the simple quotes list (by symbol name, through the list's
 * `filterText`). Other kinds leave their list as it is.
 */
class AlertFilter(val adapter: Any, val kind: Int) : Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val results = FilterResults()
        val query = constraint?.toString()?.lowercase(Locale.ROOT) ?: ""
        if (kind == 1 || kind == 5) {
            val list = adapter as AlertMailAdapter
            val all: List<Any?> = list.allItems ?: emptyList<Any?>()
            val kept = all.filter { item ->
                when (item) {
                    is Alert -> item.currency.name.lowercase(Locale.ROOT).contains(query)
                    is Mail -> item.mailSubject.lowercase(Locale.ROOT).contains(query) ||
                        item.senderUsername.lowercase(Locale.ROOT).contains(query)
                    else -> true
                }
            }
            results.values = ArrayList(kept)
            results.count = kept.size
        }
        return results
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        val query = constraint?.toString() ?: ""
        when (kind) {
            1, 5 -> {
                val list = adapter as AlertMailAdapter
                list.filterText = query
                @Suppress("UNCHECKED_CAST")
                list.items = (results?.values as? ArrayList<Any?>) ?: list.items
                list.notifyDataSetChanged()
            }
            7 -> {
                val list = adapter as SymbolAdapter
                list.filterText = query
                list.quotesFragment.getViewModel().refresh()
            }
            8 -> {
                val list = adapter as QuotesAdapter
                list.filterText = query
                list.quotesFragment.getViewModel().refresh()
            }
        }
    }
}
