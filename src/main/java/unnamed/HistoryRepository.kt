package unnamed

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.History
import com.lanredor.arktrader.data.model.response.GetHistoriesResponse
import com.lanredor.arktrader.data.repository.SymbolRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The account history of the chosen period and the request that loads it. */
object HistoryRepository {

    /** The history entries, as last loaded. */
    val items = ArrayList<History>()

    /** The history request in flight. */
    var mGetHistoriesCall: Call<GetHistoriesResponse>? = null

    /** [entries] with each one's symbol: the symbol named as the entry's currency, if there is one. */
    fun withSymbols(entries: List<History>?): List<History> {
        val symbols = SymbolRepository.getSymbols()
        return entries.orEmpty().onEach { entry -> entry.symbol = symbols.firstOrNull { it.name == entry.currencyName } }
    }

    /**
     * Asks the backend for the whole history of the account in use (money included) and hands it to
     * [loaded]; nothing is asked without an account. The statement and transactions screens list it.
     */
    fun loadAll(loaded: (List<History>) -> Unit) {
        val accountId = AppManager.instance.accountId
        if (accountId.isNullOrBlank()) {
            return
        }
        ApiClient.service.getHistories(accountId, "2000-01-01 00:00:00", "9999-12-31 23:59:59", true)
            .enqueue(object : Callback<GetHistoriesResponse> {
                override fun onResponse(call: Call<GetHistoriesResponse>, response: Response<GetHistoriesResponse>) {
                    if (response.isSuccessful) {
                        loaded(withSymbols(response.body()?.data))
                    } else {
                        AppManager.showError(response.errorBody()?.string() ?: response.message(), null)
                    }
                }

                override fun onFailure(call: Call<GetHistoriesResponse>, t: Throwable) {
                    AppManager.instance.handleError(t, null)
                }
            })
    }
}
