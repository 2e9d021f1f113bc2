package unnamed

import com.lanredor.arktrader.data.model.CreditLoan

/**
 * Orders loaded lists. Kind 16: the credit loans, which carry no sort key of their own, keep the
 * order the server sent them in (the sort is stable).
 */
class ItemComparator(val kind: Int) : Comparator<CreditLoan> {
    override fun compare(a: CreditLoan, b: CreditLoan): Int = 0
}
