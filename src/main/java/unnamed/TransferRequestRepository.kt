package unnamed

/** The user's money and position transfer requests, as far as the client channel reports on them. */
object TransferRequestRepository {

    /** Whether the transfer requests shown are current; a status change on the server clears it. */
    @JvmField
    var loaded = false

    /**
     * A transfer request changed status on the server: the list is stale, and the screens listening
     * to "com.lanredor.arktrader.GetTransferReq" reload it. [listener] is told too when given.
     */
    @JvmStatic
    fun updateStatus(listener: ResultListener?) {
        loaded = false
        listener?.onSuccess("")
        EventBus.instance.post("", "com.lanredor.arktrader.GetTransferReq")
    }
}
