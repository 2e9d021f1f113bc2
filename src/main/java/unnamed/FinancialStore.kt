package unnamed

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.FinancialStanding
import com.lanredor.arktrader.data.model.response.GetFinancialStandingResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The account's balance, credit and bonus, kept current by the client channel's transactions. */
object FinancialStore {

    /** The current standing; transactions change it in place, then [publish] it. */
    var standing = FinancialStanding()

    /**
     * Makes [standing] current, puts it in the account summary and tells the listeners of
     * "com.lanredor.arktrader.GetFS" (on the main thread).
     */
    fun publish(standing: FinancialStanding) {
        this.standing = standing
        AccountSummary.account.balance = standing.balance
        AccountSummary.account.credit = standing.credit
        AccountSummary.account.bonus = standing.bonus
        AccountSummary.recalculate()
        EventBus.instance.post(standing, "com.lanredor.arktrader.GetFS")
    }

    /** Loads the account's balance, credit and bonus from the server and publishes them. */
    fun load() {
        ApiClient.service.getFinancialStanding().enqueue(object : Callback<GetFinancialStandingResponse> {
            override fun onResponse(call: Call<GetFinancialStandingResponse>, response: Response<GetFinancialStandingResponse>) {
                val data = response.body()?.data
                if (response.isSuccessful && data != null) {
                    publish(data)
                } else {
                    AppManager.showError(response.errorBody()?.string(), null)
                }
            }

            override fun onFailure(call: Call<GetFinancialStandingResponse>, t: Throwable) {
                AppManager.instance.handleError(t, null)
            }
        })
    }
}
