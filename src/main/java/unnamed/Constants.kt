package unnamed

/**
 * Screen ids of the main screen's sections (BaseFragment.fragmentId). A screen with a side-drawer
 * item uses that item's identifier (DrawerItems); the others have their own.
 */
object Constants {
    const val SCREEN_SETTINGS = 101L
    const val COMPANY_INFO_FRAGMENT_ID = 102L
    const val ECO_CALENDAR_ID = 103L
    const val EULA_ID = 104L
    const val USER_LIST_ID = 105L
    const val NET_DEALS_ID = 106L
}
