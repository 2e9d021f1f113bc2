package unnamed

import com.lanredor.arktrader.data.model.response.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Hands a request's outcome to a ResultListener: "" when done, else the server's message. */
class CallbackAdapter(val listener: ResultListener, val kind: Int) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        if (response.isSuccessful) {
            listener.onSuccess("")
        } else {
            listener.onSuccess(errorMessageOf(response))
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        listener.onFailure(t)
    }
}
