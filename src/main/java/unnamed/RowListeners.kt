package unnamed

import android.app.AlertDialog
import android.content.Intent
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.view.DoTradeActivity
import com.lanredor.arktrader.view.fragment.DealsFragment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jaredrummler.materialspinner.MaterialSpinner
import com.lanredor.arktrader.data.model.History
import com.lanredor.arktrader.data.model.SoukItem

/**
 * Row buttons of two lists. Kind 5, `(5, souk list's adapter, item)`: the e-souk row's branch button,
 * which lets the user pick the branch where the item is collected among its available ones.
 * Kind 6, `(6, history holder, entry)`: a tap on a history row opens or closes its details.
 */
class BuyClickListener(val kind: Int, val target: Any, val item: Any) : View.OnClickListener {

    private var dialog: android.app.Dialog? = null

    /** A row of a deals action sheet: kind 1 trades the position's symbol again, 12 closes part of a net deal. */
    constructor(dialog: android.app.Dialog, target: Any, item: Any, kind: Int) : this(kind, target, item) {
        this.dialog = dialog
    }

    override fun onClick(v: View?) {
        dialog?.dismiss()
        when (kind) {
            1 -> (target as DealsFragment).openDoTrade(ActionType.NEW_TRADE.value, item as Trade)
            12 -> {
                val deal = item as NetDeal
                val context = (target as NetDealsFragment).requireContext()
                context.startActivity(
                    Intent(context, DoTradeActivity::class.java)
                        .putExtra("ActionType", ActionType.CLOSE_POSITION.value)
                        .putExtra("SymbolId", deal.symbolId)
                        .putExtra("SymbolName", deal.symbolName)
                        .putExtra("Amount", deal.amount.toDouble())
                        .putExtra("BuySell", deal.type.value)
                )
            }
            5 -> chooseBranch(v ?: return)
            6 -> {
                val history = item as History
                history.isExpanded = !history.isExpanded
                val holder = target as RecyclerView.ViewHolder
                (holder.itemView.parent as? RecyclerView)?.adapter?.notifyItemChanged(holder.adapterPosition)
            }
        }
    }

    /** The branches for the item (ChoicesFragment); the list shows the chosen one. */
    private fun chooseBranch(view: View) {
        val activity = AppContext.currentActivity() ?: return
        ChoicesFragment.show(activity, item as SoukItem) { (target as RecyclerView.Adapter<*>).notifyDataSetChanged() }
    }
}

/**
 * A tap on a row of an adapter's list. Kind 8 (e-souk): the row's remove button takes the item
 * out of the cart. Kinds 2 (alerts) and 9 (mails) open the item through the screen that owns the
 * list, which implements [AlertListener].
 */
class ClickListener(val position: Int, val kind: Int, val adapter: RecyclerView.Adapter<*>) : View.OnClickListener {

    /** The alert list's shape: `(position, adapter, kind)`. */
    constructor(position: Int, adapter: AlertMailAdapter, kind: Int) : this(position, kind, adapter)

    override fun onClick(v: View?) {
        when (kind) {
            8 -> {
                val souk = adapter as SoukItemAdapter
                if (position !in souk.items.indices) return
                PortfolioRepository.cartItems.remove(souk.items[position])
                souk.updateItems(ArrayList(souk.items).also { it.removeAt(position) })
                (AppContext.currentActivity() as? com.lanredor.arktrader.view.MainActivity)?.updateCartBadge()
            }
            2, 9 -> {
                val list = adapter as AlertMailAdapter
                val item = list.items?.getOrNull(position) ?: return
                list.listener?.onItemSelected(item)
            }
        }
    }
}

/** The e-souk row's picture (kind 1): shown large in a dialog. */
class ImageClickListener(val item: SoukItem, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = v?.context ?: return
        val image = android.widget.ImageView(context)
        com.bumptech.glide.Glide.with(context).load(item.itemImageURL).into(image)
        AlertDialog.Builder(context).setTitle(item.itemName).setView(image).show()
    }
}

/** The e-souk row's quantity picker (kind 1): choice i is a quantity of i + 1. */
class SpinnerSelectListener(val item: SoukItem, val kind: Int) : MaterialSpinner.OnItemSelectedListener<Any?> {
    override fun onItemSelected(view: MaterialSpinner?, position: Int, id: Long, selected: Any?) {
        item.itemCount = position + 1
        view?.let { (it.parent as? View)?.let { row -> (row.parent as? RecyclerView)?.adapter?.notifyDataSetChanged() } }
    }
}

/** The screen that owns an alert or mail list: a tapped item is opened there. */
interface AlertListener {
    fun onItemSelected(item: Any)
}

/** An alert's check box (kind 0): the alert is marked for the list's bulk actions. */
class CheckChangeListener(val target: Any, val kind: Int) :
    android.widget.CompoundButton.OnCheckedChangeListener {

    /** The terms screen's "I agree" box: Accept is enabled only while it is checked. */
    constructor(fragment: EulaFragment) : this(fragment, 1)

    override fun onCheckedChanged(buttonView: android.widget.CompoundButton, isChecked: Boolean) {
        when (kind) {
            1 -> (target as EulaFragment).binding.acceptButton.isEnabled = isChecked
            else -> (target as com.lanredor.arktrader.data.model.Alert).isChecked = isChecked
        }
    }
}

/** A price-alert row. */
class AlertViewHolder(@JvmField val binding: ItemAlertBinding) : RecyclerView.ViewHolder(binding.root)

/** The alert list's header row. */
class EmptyViewHolder(@JvmField val binding: HeaderBinding) : RecyclerView.ViewHolder(binding.root)

/** A mail row. */
class MailViewHolder(@JvmField val binding: ItemMailBinding) : RecyclerView.ViewHolder(binding.root)
