package unnamed

import com.lanredor.arktrader.data.model.CashRequest
import com.lanredor.arktrader.data.model.response.BaseResponse
import retrofit2.Call

/** The user's cash-delivery requests and the delete request in flight. */
object CashRequestRepository {

    /** The cash requests, as last loaded; each carries its selection in the list. */
    @JvmField
    val cashRequestList = ArrayList<CashRequest>()

    /** Whether [cashRequestList] has been loaded since the app started. */
    @JvmField
    var loaded = false

    /** The delete-cash-requests call in flight. */
    lateinit var mDeleteCashRequestCall: Call<BaseResponse>

    /**
     * A cash request changed status on the server: the list is stale, and the screens listening to
     * "com.lanredor.arktrader.GetCashReq" reload it. [listener] is told too when given.
     */
    @JvmStatic
    fun updateStatus(listener: ResultListener?) {
        loaded = false
        listener?.onSuccess("")
        EventBus.instance.post("", "com.lanredor.arktrader.GetCashReq")
    }
}
