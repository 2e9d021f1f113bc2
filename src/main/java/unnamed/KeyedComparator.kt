package unnamed

import com.lanredor.arktrader.data.model.DepositRequest

/** Kind 17: deposit requests by their key, the request id, the newest (highest) first. */
class KeyedComparator(val kind: Int) : Comparator<DepositRequest> {
    override fun compare(a: DepositRequest, b: DepositRequest): Int = b.requestId.compareTo(a.requestId)
}
