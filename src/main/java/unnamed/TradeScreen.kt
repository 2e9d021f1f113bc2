package unnamed

/** A screen that sends trade requests and shows the server's answer. */
interface TradeScreen {
    fun showMessage(message: String)
}
