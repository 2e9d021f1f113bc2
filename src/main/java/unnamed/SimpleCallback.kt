/*
 * Ends the delete-user request. Each outcome clears UserRepository's stored call and listener
 * before notifying, so this result reaches only the listener that was registered when it arrived.
 */
package unnamed

import com.lanredor.arktrader.data.model.response.BaseResponse
import com.lanredor.arktrader.data.repository.UserRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The delete-user request's callback (kind 17): it tells UserRepository.deleteUserCallback. */
class SimpleCallback(val kind: Int) : Callback<BaseResponse> {

    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
        UserRepository.mDeleteUserCall = null
        val listener = UserRepository.deleteUserCallback
        UserRepository.deleteUserCallback = null
        // An HTTP error status still goes to onSuccess, carrying errorMessageOf's text instead of
        // the empty string. Only transport failures reach onFailure.
        if (response.isSuccessful) {
            listener?.onSuccess("")
        } else {
            listener?.onSuccess(errorMessageOf(response))
        }
    }

    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
        UserRepository.mDeleteUserCall = null
        val listener = UserRepository.deleteUserCallback
        UserRepository.deleteUserCallback = null
        listener?.onFailure(t)
    }
}
