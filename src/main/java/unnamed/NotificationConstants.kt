package unnamed

/**
 * What a client message (PendingTask kind 17) does besides its text: the snackbar action tags and
 * the refresh of the account's screens after a trade event.
 */
object NotificationConstants {

    /** Snackbar tag of a plain message: no action button. */
    const val CHANNEL_DEFAULT = ""

    /** Snackbar tag of a closed position or executed order: the action opens the history. */
    const val CHANNEL_ALERT = "switch_to_history"

    /** Payload of the "com.lanredor.arktrader.GetOpenPositions" event (the listeners reload the positions). */
    const val POSITIONS_EVENT = ""

    /** After a trade event: the screens showing the account's numbers and notifications reload them. */
    @JvmStatic
    fun refreshBadges() {
        EventBus.instance.post("", "com.lanredor.arktrader.GetAccountNotifications")
    }
}
