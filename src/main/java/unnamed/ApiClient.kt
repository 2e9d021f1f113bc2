package unnamed

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The trading server's HTTP API. Its address is the selected server's (preference
 * `SELECTED_SERVER_API_URL`, stored with the server choice); every request carries the session token.
 */
object ApiClient {

    /** The session token, stored by the login. */
    @JvmField
    var token: String = ""

    private var baseUrl: String? = null
    private var api: ApiService? = null
    private var httpClient: OkHttpClient? = null

    @JvmStatic
    val service: ApiService
        get() {
            val url = AppContext.prefs().pull("SELECTED_SERVER_API_URL", "").ifEmpty { serverListUrl() }.let { if (it.endsWith("/")) it else "$it/" }
            if (api == null || url != baseUrl) {
                val client = OkHttpClient.Builder().addInterceptor(AuthHeaderInterceptor()).build().also { httpClient = it }
                api = Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    // Answers arrive on the main thread, as Retrofit does on a device.
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService::class.java)
                baseUrl = url
            }
            return api!!
        }

    /**
     * Where the brokers' servers are listed (setting `SERVER_LIST_URL`, by default R.string.server_list_url);
     * also the base address while no server is selected.
     */
    @JvmStatic
    fun serverListUrl(): String =
        AppContext.prefs().pull("SERVER_LIST_URL", AppContext.context().getString(com.lanredor.arktrader.R.string.server_list_url))

    /** Cancels every request in flight. */
    @JvmStatic
    fun cancelAll() {
        httpClient?.dispatcher?.cancelAll()
    }
}
