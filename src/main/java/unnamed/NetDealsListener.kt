/*
 * Handles row taps and long presses in NetDealsFragment's list and the results of deal actions. A
 * tap builds an action dialog for the tapped NetDeal, shows or hides its close, hedge and partial
 * options from trade permission, preferences and the cached policy, and counts the visible options
 * to decide whether to show it. A long press toggles the row's expanded section. The two result
 * callbacks hide the current activity's loading indicator, then either show the message or pass
 * the error to AppManager.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.GenericPolicy
import com.lanredor.arktrader.data.model.NetDeal
import java.math.BigDecimal

class NetDealsListener(val fragment: NetDealsFragment) : ItemTouchCallback, ResultListener {
    override fun onItemClick(view: View, pos: Int, e: MotionEvent) {
        // Taps outside the adapter's current items are ignored, and the item found must be a
        // NetDeal.
        if (pos >= 0 && pos < fragment.mAdapter.items.size) {
            val deal = fragment.mAdapter.items[pos] as NetDeal
            val selectDialog = ThemedAlertDialog(fragment.requireContext(), R.style.PositionActionsDialog)
            // Inflated with no parent and not attached, because the dialog takes the view through
            // setContentView.
            val dialogView = fragment.layoutInflater.inflate(R.layout.trade_action_dialog, null, false)
            val rootLayout = dialogView as ConstraintLayout

            // Every view of the dialog layout must be present
            fun requireView(id: Int): View = ViewBindings.findChildViewById(dialogView, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + dialogView.resources.getResourceName(id)
                )

            // The dividers and the two label TextViews are looked up only to enforce that they
            // exist; a missing one throws before the dialog is set up.
            requireView(R.id.divider_trade_actions_dialog_top)
            requireView(R.id.divider_trade_actions_dialog_bottom)
            val closeButton = requireView(R.id.iv_trade_actions_dialog_close) as ImageView
            val editButton = requireView(R.id.iv_trade_actions_dialog_edit) as ImageView
            val sellButton = requireView(R.id.iv_trade_actions_dialog_sell) as ImageView
            val closeItem: View = requireView(R.id.ll_trade_actions_dialog_close) as LinearLayout
            val hedgeBtn: View = requireView(R.id.ll_trade_actions_dialog_hedge) as LinearLayout
            val partialBtn: View = requireView(R.id.ll_trade_actions_dialog_partial) as LinearLayout
            requireView(R.id.tv_trade_actions_dialog_hedge) as TextView
            requireView(R.id.tv_trade_actions_dialog_partial) as TextView
            val closeText = requireView(R.id.tv_trade_actions_dialog_close_text) as TextView
            selectDialog.setContentView(rootLayout)
            // create() is called before window is read below.
            selectDialog.create()

            if (selectDialog.window != null) {
                // A transparent window background, so only rootLayout's own background shows behind
                // the content.
                selectDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            // Compared case-insensitively, so "AR" also switches the three arrow icons to the
            // navigate-before drawable.
            if (AppManager.getSelectedLanguage().equals("ar", true)) {
                closeButton.setImageResource(R.drawable.ic_navigate_before_white_24dp)
                sellButton.setImageResource(R.drawable.ic_navigate_before_white_24dp)
                editButton.setImageResource(R.drawable.ic_navigate_before_white_24dp)
            }

            // In night mode the arrows are also tinted with text_color_medium; the light branch
            // changes only the background.
            if (AppContext.isNightMode()) {
                rootLayout.setBackgroundResource(R.drawable.background_dark)
                closeButton.setColorFilter(AppContext.context().getColor(R.color.text_color_medium))
                sellButton.setColorFilter(AppContext.context().getColor(R.color.text_color_medium))
                editButton.setColorFilter(AppContext.context().getColor(R.color.text_color_medium))
            } else {
                rootLayout.setBackgroundResource(R.drawable.background_light)
            }

            // Counts the visible options. It starts at 2, rises by one when partial trading is
            // shown, and falls by one for each of close and hedge that is hidden.
            var availableDialogOptionsCount = 2

            if (AppManager.instance.canTrade) {
                partialBtn.visibility = View.VISIBLE
                ++availableDialogOptionsCount
            } else {
                partialBtn.visibility = View.GONE
            }

            // If the fragment is detached (activity null), the close label is cleared instead of
            // set.
            if (AppPreferences.current.showNetDealsCloseItems) {
                val activity = fragment.activity
                val resources = activity?.resources
                if (activity != null && resources != null) {
                    closeText.text = resources.getString(R.string.close_all)
                } else {
                    closeText.text = null
                }
                closeItem.setOnClickListener(NetDealActionClickListener(selectDialog, fragment, deal, 0))
            } else {
                closeItem.visibility = View.GONE
                --availableDialogOptionsCount
            }

            // getPolicy is reached only when a cached policy exists; with none, hedging counts as
            // disabled.
            val policy: GenericPolicy? = if (PolicyProvider.cachedPolicy != null) {
                PolicyProvider.getPolicy()
            } else {
                null
            }

            // Both the exact value and the formatted volume must be non-zero. A netHedged small
            // enough that its formatted volume parses to 0.0 still hides the hedge item.
            if(policy!= null &&
                policy.enableHedging &&
                AppPreferences.current.showNetDealsHedgeItems &&
                    deal.netHedged.compareTo(BigDecimal.ZERO) != 0 &&
                            AppManager.instance.formatVolume(deal.netHedged).toDouble() != 0.0)
                    {
                        hedgeBtn.visibility = View.VISIBLE
                    }
            else{
                hedgeBtn.visibility = View.GONE
                --availableDialogOptionsCount
            }

            hedgeBtn.setOnClickListener(NetDealActionClickListener(selectDialog, fragment, deal, 1))
            // Partial goes through BuyClickListener with 12, while close and hedge use
            // NetDealActionClickListener with 0 and 1.
            partialBtn.setOnClickListener(BuyClickListener(selectDialog, fragment, deal, 12))

            // For example, without trade permission and with both close and hedge hidden, the
            // count is 2 - 1 - 1 = 0 and no dialog appears.
            if(availableDialogOptionsCount > 0)
                selectDialog.show()

        }
    }

    /**
     * Toggles the row's expanded section and records the state in deal.expanded.
     */
    override fun onItemLongClick(pos: Int) {
        Log.e("Long Click", pos.toString())
        val adapter = fragment.mAdapter
        val binding = fragment.binding
        // The holder must be a NetDealItemHolder at that adapter position.
        val holder = binding.netPositionsList.findViewHolderForAdapterPosition(pos) as NetDealItemHolder
        holder.deal.symbolName
        holder.deal.positionTypeText
        val expandLayout = holder.binding.expandLayout as ConstraintLayout
        if(expandLayout.visibility == View.GONE){
            expandLayout.visibility = View.VISIBLE
            // expanded is kept on the deal so the state is stored on the model as well as on the
            // view.
            holder.deal.expanded=true
        }else{
            expandLayout.visibility = View.GONE
            holder.deal.expanded=false
        }
        // Rebinds every row, not just the toggled one.
        adapter.notifyDataSetChanged()
    }


    /**
     * An empty message only hides the loading indicator.
     */
    override fun onSuccess(message: String) {

        AppContext.currentActivity()?.hideLoading()
        if (message.isNotEmpty()) {
            fragment.showMessage(message)
        }
    }
    /**
     * handleError receives null as its second argument.
     */
    override fun onFailure(error: Throwable) {

        AppContext.currentActivity()?.hideLoading()
        AppManager.instance.handleError(error, null)
    }

}
