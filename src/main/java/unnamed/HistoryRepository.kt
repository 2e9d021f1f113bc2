package unnamed

import com.lanredor.arktrader.data.model.History
import com.lanredor.arktrader.data.model.response.GetHistoriesResponse
import retrofit2.Call

/** The account history of the chosen period and the request that loads it. */
object HistoryRepository {

    /** The history entries, as last loaded. */
    val items = ArrayList<History>()

    /** The history request in flight. */
    var mGetHistoriesCall: Call<GetHistoriesResponse>? = null
}
