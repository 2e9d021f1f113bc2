package unnamed

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.data.model.Trade
import java.util.Locale

/** One row per trade: symbol, amount and price; a row tap scrolls the list to it. */
class TradeListAdapter(
    private val items: ArrayList<Trade>,
    private val recyclerView: RecyclerView,
    private val fragment: TradeListFragment,
) : RecyclerView.Adapter<TradeListAdapter.Row>() {

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setItems(trades: List<Trade>) {
        items.clear()
        items.addAll(trades)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val text = TextView(parent.context)
        text.setPadding(32, 24, 32, 24)
        return Row(text)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        val trade = items[position]
        val amount = if (trade.posAmount != 0.0) trade.posAmount else trade.orderAmount
        val price = if (trade.posPrice != 0.0) trade.posPrice else trade.orderPrice
        holder.text.text = String.format(Locale.US, "%s  %,.2f @ %s", trade.script.name, amount, trade.script.formatPrice(price))
        holder.text.setOnClickListener { recyclerView.smoothScrollToPosition(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
