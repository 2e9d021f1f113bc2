package unnamed

import com.lanredor.arktrader.data.model.Trade

/** The account's open positions and pending orders, as last loaded; the price feed reprices them in place. */
object TradeRegistry {

    /** The open positions. */
    val positions = ArrayList<Trade>()

    /** The pending buy orders (buy limit and buy stop). */
    val buyOrders = ArrayList<Trade>()

    /** The pending sell orders (sell limit and sell stop). */
    val sellOrders = ArrayList<Trade>()

    /** Every trade that holds a symbol: its open positions and pending orders. */
    val trades: List<Trade>
        get() = allTrades()

    /** The trade a client message about a closed position refers to. */
    @JvmField
    var selectedTrade: Trade? = null

    /** The ticket of the position whose opening a client message announced. */
    @JvmField
    var pendingTicketId: Long = 0L

    /** Positions, then buy orders, then sell orders, in one new list. */
    fun allTrades(): List<Trade> {
        return positions + buyOrders + sellOrders
    }
}
