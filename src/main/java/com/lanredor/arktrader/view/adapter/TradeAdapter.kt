package com.lanredor.arktrader.view.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jay.widget.StickyHeaders
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.view.fragment.DealsFragment
import unnamed.HeaderBinding
import unnamed.HeaderViewHolder
import unnamed.TradeClickListener
import unnamed.TradeRowHolder
import unnamed.TradeRowViews

/**
 * The deals list: open positions and pending orders ([Trade] rows) under section titles (String
 * rows) that stick to the top while their section scrolls. A partial update (a Bundle payload of
 * changed fields) refreshes only those fields of a row.
 */
class TradeAdapter(
    val recyclerView: RecyclerView,
    val clickListener: DealsFragment,
    val longClickListener: DealsFragment,
    val selectionListener: DealsFragment,
    val scrollListener: DealsFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaders {

    /** The rows shown: section titles (String) and trades. */
    class ListState {
        @JvmField
        val items = ArrayList<Any?>()
    }

    @JvmField
    val listState = ListState()

    /** Shows [rows] (titles and trades, in order). */
    fun submitList(rows: List<Any?>) {
        listState.items.clear()
        listState.items.addAll(rows)
        notifyDataSetChanged()
    }

    override fun isStickyHeader(position: Int): Boolean = listState.items.getOrNull(position) is String

    override fun getItemCount(): Int = listState.items.size

    override fun getItemViewType(position: Int): Int = if (isStickyHeader(position)) HEADER else TRADE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == HEADER) {
            HeaderViewHolder(HeaderBinding.inflate(inflater, parent))
        } else {
            TradeRowHolder(this, TradeRowViews.inflate(inflater, parent))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listState.items[position]
        if (holder is HeaderViewHolder) {
            holder.binding.title.text = item as String
            return
        }
        val trade = item as Trade
        val row = holder as TradeRowHolder
        if (trade.ticketID > 0) row.fillPositionCell(trade) else row.fillOrderCell(trade)
        row.views.root.setOnClickListener(TradeClickListener(this, trade, 0))
        row.views.root.isActivated = trade.ticketID <= 0 && selectionListener.trades.any { it.orderId == trade.orderId }
        row.views.root.setBackgroundColor(if (row.views.root.isActivated) row.views.root.context.getColor(R.color.selected_order) else 0)
        row.views.root.setOnLongClickListener { selectForCancel(trade); true }
    }

    /**
     * A long press on an order row adds it to the orders chosen for cancelling, or takes it out; while
     * some are chosen, the deals screen asks whether to cancel them all (entry and SL/TP orders alike).
     */
    private fun selectForCancel(trade: Trade) {
        if (trade.ticketID > 0) return
        val fragment = selectionListener
        if (!fragment.trades.removeAll { it.orderId == trade.orderId }) fragment.trades.add(trade)
        notifyDataSetChanged()
        if (fragment.trades.isEmpty()) return
        val count = fragment.trades.size
        fragment.showConfirmDialog(fragment.resources.getQuantityString(R.plurals.cancel_selected_orders, count, count)) {
            fragment.cancelTrades()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val bundle = payloads.lastOrNull() as? Bundle
        if (bundle != null && holder is TradeRowHolder) {
            holder.updateWithPayload(bundle, position)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    companion object {
        const val HEADER = 0
        const val TRADE = 1
    }
}
