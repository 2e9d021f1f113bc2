package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The actions of the e-souk screen's tabs, which the souk list's owner implements. */
interface ItemActions {
    fun onTabSelected(position: Int)
    fun onTabReselected(position: Int)
}

/** The e-souk list's header row. */
class HeaderViewHolder(val binding: HeaderBinding) : RecyclerView.ViewHolder(binding.root)

/** A row of a list that shows nothing of its own (e-souk placeholders). */
class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)

/** An e-souk cart row. */
class ItemViewHolder(val adapter: SoukItemAdapter, val binding: ItemRowBinding) : RecyclerView.ViewHolder(binding.root)

/** The e-souk summary row with the totals of the cart. */
class SummaryViewHolder(val adapter: SoukItemAdapter, val binding: SummaryBinding) : RecyclerView.ViewHolder(binding.root)
