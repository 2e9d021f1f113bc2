package unnamed

/**
 * The side drawer's app events: kind 0, "GetGenericPolicy" (the e-souk item and the optional items
 * follow the new policy); kind 1, "LoginSuccess" (the optional items follow the new account).
 */
class DrawerEventListener(private val menu: DrawerMenu, private val kind: Int) : EventBus.Listener {
    override fun onEvent(payload: Any?) {
        if (kind == 0) {
            menu.updateESouq()
        }
        menu.updateVisibility()
    }
}
