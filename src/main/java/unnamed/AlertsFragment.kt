package unnamed

import com.lanredor.arktrader.R

/** The user's price and frequency alerts. */
class AlertsFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.ALERTS

    override val titleRes: Int = R.string.drawer_alerts

    override fun rows(): List<String> {
        return AlertsCache.alerts.map {
            it.currency.name + "  " + it.price + (if (it.frequency.isNotEmpty()) "  (" + it.frequency + ")" else "") +
                (if (it.enable) "" else "  -")
        }
    }
}
