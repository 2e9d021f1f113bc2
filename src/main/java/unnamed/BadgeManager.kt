package unnamed

/** After an alert fired or changed (client messages 79 to 91): the alert and notification screens reload. */
object BadgeManager {

    @JvmStatic
    fun refresh() {
        EventBus.instance.post("", "com.lanredor.arktrader.GetAccountNotifications")
    }
}
