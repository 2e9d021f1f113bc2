package unnamed

import com.lanredor.arktrader.data.model.DepositRequest
import com.lanredor.arktrader.data.model.response.BaseResponse
import retrofit2.Call

/** The user's deposit requests and the create and update requests in flight. */
object DepositRequestCalls {

    /** The deposit requests, as last loaded. */
    @JvmField
    val requests = ArrayList<DepositRequest>()

    /** Whether [requests] has been loaded since the app started. */
    @JvmField
    var loaded = false

    /** The create-deposit-request call in flight. */
    lateinit var mNewDepositRequestCall: Call<BaseResponse>

    /** The update-deposit-request call in flight. */
    lateinit var mUpdateDepositRequestCall: Call<BaseResponse>

    /**
     * A deposit request changed status on the server: the list is stale, and the screens listening
     * to "com.lanredor.arktrader.GetDepositReq" reload it. [listener] is told too when given.
     */
    @JvmStatic
    fun updateStatus(listener: ResultListener?) {
        loaded = false
        listener?.onSuccess("")
        EventBus.instance.post("", "com.lanredor.arktrader.GetDepositReq")
    }
}
