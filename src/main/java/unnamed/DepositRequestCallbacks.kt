package unnamed

import com.lanredor.arktrader.data.model.response.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The answer to a create-deposit-request call, passed to [handler]: "" when it succeeded, else the
 * server's message; a failed call is passed as it is.
 */
open class NewDepositRequestCallback(private val handler: ResultListener) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            handler.onSuccess("")
        } else {
            val message = response.body()?.message ?: response.errorBody()?.string() ?: ""
            handler.onSuccess(message.ifEmpty { response.message() })
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        if (!call.isCanceled) {
            handler.onFailure(t)
        }
    }
}

/** The answer to an update-deposit-request call, passed on as [NewDepositRequestCallback] does. */
class UpdateDepositRequestCallback(handler: ResultListener) : NewDepositRequestCallback(handler)
