/*
 * Builds the account report as text rows: rows() reads AccountSummary.account each time it is
 * called and turns seven label and value pairs into lines.
 */
package com.lanredor.arktrader.view.fragment

import com.lanredor.arktrader.R
import unnamed.AccountSummary
import unnamed.DrawerItems
import unnamed.ListScreenFragment
import java.util.Locale

/** The account report: the figures of the account in use. */
class ReportsFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.REPORTS

    override val titleRes: Int = R.string.drawer_reports

    override fun rows(): List<String> {
        return AccountSummary.account.let {
            // Locale.US fixes the separators, so 1234567.891 shows as "Balance: 1,234,567.89",
            // with a comma per thousand and two decimals.
            listOf(
                "Balance" to it.balance, "Credit" to it.credit, "Bonus" to it.bonus, "Equity" to it.equity,
                "Used margin" to it.usedMargin, "Free margin" to it.freeMargin, "Total P/L" to it.totalPL
            ).map { (label, value) -> label + ": " + String.format(Locale.US, "%,.2f", value) }
        }
    }
}
