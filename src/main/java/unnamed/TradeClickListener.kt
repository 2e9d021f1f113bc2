package unnamed

import android.view.View
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.view.adapter.TradeAdapter

/** A tap on a deals row (kind 0): the deals screen offers the trade's actions. */
class TradeClickListener(val adapter: TradeAdapter, val trade: Trade, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.clickListener.showTradeActions(trade)
    }
}
