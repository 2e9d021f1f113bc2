package unnamed

import com.lanredor.arktrader.data.model.CashRequest

/** Kind 8: cash requests, the newest (the highest request id) first. */
class RequestComparator(val kind: Int) : Comparator<CashRequest> {
    override fun compare(a: CashRequest, b: CashRequest): Int = b.requestId.compareTo(a.requestId)
}
