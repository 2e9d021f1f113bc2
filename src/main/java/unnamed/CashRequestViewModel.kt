package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.model.CashRequest
import com.lanredor.arktrader.data.model.response.GetCashRequestsResponse
import retrofit2.Callback

/**
 * The cash-delivery requests screen's state: [loadingLiveData] while a load runs, the requests as
 * last loaded ([items], published in [itemsLiveData]). MultiRoleHandler kind 26 takes a load's result.
 */
class CashRequestViewModel : ViewModel() {
    @JvmField
    val loadingLiveData = MutableLiveData<Boolean>()

    @JvmField
    val items = ArrayList<CashRequest>()

    @JvmField
    val itemsLiveData = MutableLiveData<List<CashRequest>>()

    /** Loads the requests from the server into [CashRequestRepository], then into [items]. */
    @Suppress("UNCHECKED_CAST")
    fun refresh() {
        loadingLiveData.value = true
        val loader = MultiRoleHandler(MultiRoleHandler(this, 26), 26) as Callback<GetCashRequestsResponse>
        ApiClient.service.getCashRequests().enqueue(loader)
    }
}
