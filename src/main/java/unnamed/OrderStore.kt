package unnamed

import com.lanredor.arktrader.data.model.Trade

/** The positions waiting for the dealer to open or close them, as last loaded. */
object OrderStore {

    /** The pending opens, then the pending closes. */
    @JvmField
    val pendingOrders = ArrayList<Trade>()

    /** Told when loading the pending orders fails; null tells nobody but the error message. */
    @JvmField
    var errorSource: ResultListener? = null
}
