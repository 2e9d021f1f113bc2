package unnamed

import com.lanredor.arktrader.data.global.PosType
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.view.fragment.BaseFragment
import java.util.Locale

/** A tap on a row (with its touch event) and a long press, by position. */
interface ItemTouchCallback {
    fun onItemClick(view: View, pos: Int, e: MotionEvent)
    fun onItemLongClick(pos: Int)
}

/** View binding of the net deals screen (layout fragment_net_deals), written by hand. */
class NetDealsBinding(val root: ConstraintLayout, val netPositionsList: RecyclerView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): NetDealsBinding {
            val root = inflater.inflate(R.layout.fragment_net_deals, parent, false) as ConstraintLayout
            return NetDealsBinding(root, root.findViewById(R.id.net_positions_list))
        }
    }
}

/** View binding of a net deal row (layout net_deal_item), written by hand. */
class NetDealItemBinding(
    val root: View,
    val symbolText: TextView,
    val amountText: TextView,
    val profitText: TextView,
    val expandLayout: ConstraintLayout,
    val openPriceText: TextView,
    val hedgedText: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): NetDealItemBinding {
            val root = inflater.inflate(R.layout.net_deal_item, parent, false)
            return NetDealItemBinding(
                root,
                root.findViewById(R.id.net_deal_symbol),
                root.findViewById(R.id.net_deal_amount),
                root.findViewById(R.id.net_deal_profit),
                root.findViewById(R.id.net_deal_expand),
                root.findViewById(R.id.net_deal_open_price),
                root.findViewById(R.id.net_deal_hedged)
            )
        }
    }
}

/** A net deal row; [deal] is the deal it shows. */
class NetDealItemHolder(val binding: NetDealItemBinding) : RecyclerView.ViewHolder(binding.root) {
    lateinit var deal: NetDeal
}

/** The net deals list: one row per symbol and side; a row's details show while it is expanded. */
class NetDealsAdapter(val listener: ItemTouchCallback) : RecyclerView.Adapter<NetDealItemHolder>() {

    val items = ArrayList<NetDeal>()

    private var lastTouch: MotionEvent? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetDealItemHolder =
        NetDealItemHolder(NetDealItemBinding.inflate(LayoutInflater.from(parent.context), parent))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: NetDealItemHolder, position: Int) {
        val deal = items[position]
        holder.deal = deal
        val binding = holder.binding
        binding.symbolText.text = deal.symbolName + " " + deal.positionTypeText
        binding.amountText.text = deal.amountText
        binding.profitText.text = String.format(Locale.US, "%,.2f", deal.profitLoss.toDouble())
        binding.openPriceText.text = deal.averageOpenPriceText
        binding.hedgedText.text = AppManager.instance.formatVolume(deal.netHedged)
        binding.expandLayout.visibility = if (deal.expanded) View.VISIBLE else View.GONE
        binding.root.setOnTouchListener { _, event ->
            lastTouch = MotionEvent.obtain(event)
            false
        }
        binding.root.setOnClickListener { view ->
            val pos = holder.adapterPosition
            val event = lastTouch ?: MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0)
            listener.onItemClick(view, pos, event)
        }
        binding.root.setOnLongClickListener {
            listener.onItemLongClick(holder.adapterPosition)
            true
        }
    }
}

/**
 * The net positions: the account's deals summed per symbol and side (AppManager's buy and sell
 * deals). A tap opens the actions (close all, hedge, partial close), a long press the details.
 */
open class NetDealsFragment : BaseFragment() {

    override val fragmentId: Long get() = Constants.NET_DEALS_ID

    lateinit var binding: NetDealsBinding
    lateinit var mAdapter: NetDealsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(getString(R.string.net_deals))
        titleView?.text = getString(R.string.net_deals)
        binding = NetDealsBinding.inflate(inflater, container)
        mAdapter = NetDealsAdapter(NetDealsListener(this))
        binding.netPositionsList.layoutManager = LinearLayoutManager(requireContext())
        binding.netPositionsList.adapter = mAdapter
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refresh()
    }

    /** Shows the net deals as AppManager holds them now. */
    fun refresh() {
        if (!::mAdapter.isInitialized) return
        mAdapter.items.clear()
        mAdapter.items.addAll(AppManager.instance.buyDeals)
        mAdapter.items.addAll(AppManager.instance.sellDeals)
        mAdapter.notifyDataSetChanged()
    }

    fun showMessage(message: String) {
        AppContext.currentActivity()?.showMessage(message)
    }
}

/**
 * The net deal pop-up's rows: kind 0 closes every position of the deal at the market price; kind
 * 1 hedges the deal (an opposite deal of its net hedged amount). The answers go to the list's
 * [NetDealsListener].
 */
class NetDealActionClickListener(
    val dialog: ThemedAlertDialog,
    val fragment: NetDealsFragment,
    val deal: NetDeal,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        val listener = NetDealsListener(fragment)
        val accountId = AppManager.instance.accountId?.toIntOrNull() ?: 0
        AppContext.currentActivity()?.showLoading()
        if (kind == 0) {
            for (trade in deal.sourcePositions) {
                val quote = trade.symbol ?: trade.script
                val buy = trade.posType != PosType.BUY.value
                val form = com.lanredor.arktrader.view.fragment.DealsFragment.buildMarketForm(
                    trade, if (buy) quote.askWithSpread else quote.bidWithSpread, if (buy) 1 else 2, if (buy) "Buy" else "Sell"
                )
                form.ticketId = trade.ticketID
                ApiClient.service.newMarket(form).enqueue(CancelCallback(listener))
            }
        } else {
            val quote = deal.symbol ?: return
            val amount = deal.netHedged.abs().toDouble()
            // A positive net hedged amount is a net buy, hedged by selling; a negative one by buying.
            val buy = deal.netHedged.signum() < 0
            val form = com.lanredor.arktrader.data.model.DataModel.MarketForm(
                if (buy) quote.askWithSpread else quote.bidWithSpread, quote.serverTime, "", amount,
                if (buy) "Buy" else "Sell", quote.id, if (buy) 1 else 2, accountId, 0.0, 0.0
            )
            ApiClient.service.newMarket(form).enqueue(CancelCallback(listener))
        }
    }
}
