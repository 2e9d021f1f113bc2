package unnamed

import com.lanredor.arktrader.data.model.Alert

/** The user's price and frequency alerts, and those that have fired. */
object AlertsCache {

    val alerts = ArrayList<Alert>()

    val triggered = ArrayList<Alert>()
}
