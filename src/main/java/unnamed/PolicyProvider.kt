package unnamed

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.GenericPolicy
import com.lanredor.arktrader.data.model.response.GetGenericPolicyResponse
import com.lanredor.arktrader.data.model.response.GetSoukItemsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The features the server enables for everyone (hedging, e-souk), once loaded. */
object PolicyProvider {

    /** The policy; null until it is loaded. */
    @JvmField
    var cachedPolicy: GenericPolicy? = null

    /** The loaded policy; callers check [cachedPolicy] first, as this throws before the load. */
    @JvmStatic
    fun getPolicy(): GenericPolicy {
        return checkNotNull(cachedPolicy) { "The generic policy is not loaded yet" }
    }

    /** The slide news the server pushes (client message 24), shown as the news ticker. */
    @JvmField
    val newsStore = NewsStore()

    /**
     * After a login: loads the policy, which the drawer and the main screen hear as
     * "com.lanredor.arktrader.GetGenericPolicy"; when it enables the e-souk, the goods on offer and
     * the branches where they are collected load too (DispatchingCallback kind 23).
     */
    @JvmStatic
    fun load() {
        ApiClient.service.getGenericPolicy().enqueue(object : Callback<GetGenericPolicyResponse> {
            override fun onResponse(call: Call<GetGenericPolicyResponse>, response: Response<GetGenericPolicyResponse>) {
                if (!response.isSuccessful) {
                    AppManager.showError(response.errorBody()?.string(), null)
                    return
                }
                val policy = response.body()?.data ?: GenericPolicy()
                cachedPolicy = policy
                EventBus.instance.post("", "com.lanredor.arktrader.GetGenericPolicy")
                if (policy.enableESouq) {
                    @Suppress("UNCHECKED_CAST")
                    ApiClient.service.getSoukItems().enqueue(DispatchingCallback(soukLoaded, 23) as Callback<GetSoukItemsResponse>)
                }
            }

            override fun onFailure(call: Call<GetGenericPolicyResponse>, t: Throwable) {
                AppManager.instance.handleError(t, null)
            }
        })
    }

    /** Told when the goods and then their branches are in: the e-souk screens show them again. */
    private val soukLoaded = object : ResultListener {
        override fun onSuccess(message: String) {
            EventBus.instance.post("", "com.lanredor.arktrader.GetSoukItems")
        }

        override fun onFailure(t: Throwable) {}
    }
}
