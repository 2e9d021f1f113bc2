package unnamed

import android.content.DialogInterface
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.view.fragment.DealsFragment

/**
 * The OK button of a deals confirmation: 1 cancels the pending order; 2 closes the position at
 * the market price; 0 executes the pending order at the market price.
 */
class ConfirmClickListener(val fragment: DealsFragment, val trade: Trade, val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        when (kind) {
            1 -> {
                fragment.trades.clear()
                fragment.trades.add(trade)
                fragment.cancelTrades()
            }
            else -> fragment.startNewMarket(arrayListOf(trade))
        }
    }
}
