package unnamed

import com.lanredor.arktrader.data.model.History

/** The history entries as last loaded for the history screen; emptied on logout. */
object HistoryCache {

    val items = ArrayList<History>()

    /** Whether [items] has been loaded since the last logout. */
    var loaded = false
}
