package unnamed

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager

import java.util.Locale

/** The user's credit loans, loaded from the server each time the section shows (ActionHandler's loan loader). */
class LoansFragment : ListScreenFragment(), ResultListener {

    override val fragmentId: Long = DrawerItems.LOANS

    override val titleRes: Int = R.string.credit_loans

    override fun rows(): List<String> {
        return LoanStore.loans.map { "#" + it.requestId + "  " + String.format(Locale.US, "%,.2f", it.amount) }
    }

    /** The loader fills [LoanStore.loans] and tells this screen. */
    override fun load() {
        ApiClient.service.getLoans().enqueue(ActionHandler(this, 0))
    }

    override fun onSuccess(message: String) {
        refresh()
    }

    override fun onFailure(t: Throwable) {
        AppManager.instance.handleError(t, null)
    }
}
