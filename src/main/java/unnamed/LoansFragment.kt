package unnamed

import com.lanredor.arktrader.R

/** The user's credit loans. */
class LoansFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.LOANS

    override val titleRes: Int = R.string.credit_loans

    override fun rows(): List<String> {
        return LoanStore.loans.indices.map { getString(R.string.credit_loans) + " " + (it + 1) }
    }
}
