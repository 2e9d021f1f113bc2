package unnamed

import com.lanredor.arktrader.data.model.Trade

/** The open positions as last loaded for the positions screen; emptied on logout. */
object PositionsCache {

    val items = ArrayList<Trade>()

    /** Whether [items] has been loaded since the last logout. */
    var loaded = false
}
