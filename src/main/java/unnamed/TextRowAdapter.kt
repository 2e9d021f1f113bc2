/*
 * Keeps every row in items and the filtered subset in shown; the adapter counts and binds only
 * shown, so a position always indexes the filtered list and never the full one.
 */
package unnamed

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A list of text rows; [filterText] is the search the shown rows match. */
open class TextRowAdapter : RecyclerView.Adapter<TextRowAdapter.Row>() {
    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    /** All rows, and the rows shown. */
    val items = ArrayList<String>()
    val shown = ArrayList<String>()
    var filterText: String = ""

    /**
     * Filtering happens here, case-insensitively: with filterText "eu", "EURUSD" is kept and
     * "GBPJPY" dropped, and an empty filterText keeps every row. Changing filterText alone
     * refilters nothing until setRows runs again.
     */
    fun setRows(rows: List<String>) {
        items.clear()
        items.addAll(rows)
        shown.clear()
        shown.addAll(rows.filter { it.contains(filterText, ignoreCase = true) })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val text = TextView(parent.context)
        text.setPadding(32, 24, 32, 24)
        return Row(text)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.text.text = shown[position]
    }

    override fun getItemCount(): Int = shown.size
}
