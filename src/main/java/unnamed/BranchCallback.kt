package unnamed

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.response.GetBanksResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The answer to getBranches (kind 0): fills [BankRepository.branches],
 * then tells [listener]; an error goes to the message and the listener.
 */
class BranchCallback(private val listener: ResultListener?, private val kind: Int) : Callback<GetBanksResponse> {

    override fun onResponse(call: Call<GetBanksResponse>, response: Response<GetBanksResponse>) {
        if (response.code() == 200 || response.code() == 201) {
            BankRepository.branches.clear()
            response.body()?.data?.let { BankRepository.branches.addAll(it) }
            listener?.onSuccess("")
        } else {
            AppManager.showError(response.errorBody()?.string(), listener)
        }
    }

    override fun onFailure(call: Call<GetBanksResponse>, t: Throwable) {
        AppManager.instance.handleError(t, listener)
    }
}
