package unnamed

import com.lanredor.arktrader.R

import java.util.Locale

/** The user's deposit requests. */
class DepositRequestsFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.DEPOSIT_REQUESTS

    override val titleRes: Int = R.string.deposit_requests

    override fun rows(): List<String> {
        return DepositRequestCalls.requests.map {
            "#" + it.requestId + "  " + String.format(Locale.US, "%,.2f", it.amount) + "  " + it.comment
        }
    }
}
