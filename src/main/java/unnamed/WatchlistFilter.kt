package unnamed

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.Symbol

/**
 * A quotes list that can show only the user's favourite symbols: the ids the symbol menu saves,
 * '|'-joined, under the user id.
 */
interface WatchlistFilter {
    var showFavorites: Boolean

    /** Filters the list again with the current search text and favourites setting. */
    fun applyFilter()

    fun isShown(symbol: Symbol): Boolean =
        !showFavorites || AppContext.prefs().pull(AppManager.instance.userId, "").split("|")
            .contains(symbol.id.toString())
}
