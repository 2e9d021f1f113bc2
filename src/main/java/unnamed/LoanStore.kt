package unnamed

import com.lanredor.arktrader.data.model.CreditLoan

/** The user's credit loans, as last loaded. */
object LoanStore {

    val loans = ArrayList<CreditLoan>()

    /** Whether [loans] has been loaded since the app started. */
    var loaded = false
}
