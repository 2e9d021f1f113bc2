package unnamed

import com.lanredor.arktrader.data.model.Trade

/** The pending orders as last loaded for the orders screen; emptied on logout. */
object OrdersCache {

    val items = ArrayList<Trade>()

    /** Whether [items] has been loaded since the last logout. */
    var loaded = false
}
