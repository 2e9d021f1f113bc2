package unnamed

import com.lanredor.arktrader.data.model.FinancialStanding

/** The account's balance, credit and bonus, kept current by the client channel's transactions. */
object FinancialStore {

    /** The current standing; transactions change it in place, then [publish] it. */
    var standing = FinancialStanding()

    /** Makes [standing] current and tells the listeners of "com.lanredor.arktrader.GetFS" (on the main thread). */
    fun publish(standing: FinancialStanding) {
        this.standing = standing
        EventBus.instance.post(standing, "com.lanredor.arktrader.GetFS")
    }
}
