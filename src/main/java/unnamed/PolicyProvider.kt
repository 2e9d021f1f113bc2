package unnamed

import com.lanredor.arktrader.data.model.GenericPolicy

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
}
