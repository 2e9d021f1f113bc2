package unnamed

/**
 * The side drawer's item identifiers, which are also the main screen's section ids
 * (MainActivity.selectedSection). The drawer keeps its items ordered by these values; the quotes
 * item is 1L.
 */
object DrawerItems {
    const val CHART = 2L
    const val DEALS = 3L
    const val POSITIONS = 4L
    const val HISTORY = 5L
    const val ALERTS = 6L
    const val MAIL = 7L
    const val DEPOSIT = 8L
    const val DEPOSIT_REQUESTS = 9L
    const val WITHDRAW = 10L
    const val CASH_REQUESTS = 11L
    const val TRANSFER = 12L
    const val HIDDEN_ITEM = 13L
    const val LOANS = 14L
    const val SOUK = 15L
    const val PORTFOLIO = 16L
    const val TRANSACTIONS = 17L
    const val STATEMENT = 18L
    const val REPORTS = 19L
    const val NEWS = 20L
    const val CALCULATOR = 21L
    const val LINKS = 22L
    const val SUPPORT = 23L
    const val ABOUT = 24L
    const val SHARE = 25L
    const val LOGOUT = 26L
}
