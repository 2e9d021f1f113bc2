package unnamed

import com.lanredor.arktrader.R
import java.util.Locale
import unnamed.TradeRegistry

/** The open positions of the account, as the price feed keeps them. */
class PositionsFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.POSITIONS

    override val titleRes: Int = R.string.drawer_positions

    override fun rows(): List<String> {
        return TradeRegistry.positions.map {
            "#" + it.ticketID + "  " + (if (it.posType == 1) "BUY" else "SELL") + "  " +
                String.format(Locale.US, "%,.2f", it.posAmount) + " " + it.script.name + " @ " + it.posPrice
        }
    }
}
