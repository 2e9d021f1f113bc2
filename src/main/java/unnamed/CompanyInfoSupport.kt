package unnamed

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.RedisConnectionManager
import com.lanredor.arktrader.data.model.response.GetServersResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.lanredor.arktrader.data.model.Server

/** View binding of the company info screen (layout company_info), written by hand. */
class CompanyInfoBinding(
    val root: ConstraintLayout,
    val addressLayout: ConstraintLayout,
    val facebookButton: ImageButton,
    val linkedInButton: ImageButton,
    val shareButton: ImageButton,
    val websiteIcon: ImageView,
    val emailIcon: ImageView,
    val twitterButton: ImageButton,
    val whatsAppButton: ImageButton,
    val youtubeButton: ImageButton,
    val phoneIcon: ImageView,
    val telegramButton: ImageButton,
    val instagramButton: ImageButton,
    val serverNameText: TextView,
    val userNameText: TextView,
    val appNameText: TextView,
    val addressText: TextView,
    val copyrightText: TextView,
    val phoneText: TextView,
    val emailText: TextView,
    val websiteText: TextView
)

/** The company info screen's view model (the screen reads everything from the repositories). */
class CompanyInfoViewModel : ViewModel()

/** The trading servers the app knows, with the broker's contact details; filled when they are loaded. */
class ServerRepository {

    val servers = ArrayList<Server>()

    /** The server named [name] (its company name), or [defaultServer] when none is. */
    fun findServer(name: String): Server = servers.firstOrNull { it.companyName == name } ?: defaultServer

    /** Loads the servers from the server list (ApiClient.serverListUrl), then tells [listener]: "" when done. */
    fun load(listener: ResultListener) {
        ApiClient.service.getServers(ApiClient.serverListUrl()).enqueue(object : Callback<GetServersResponse> {
            override fun onResponse(call: Call<GetServersResponse>, response: Response<GetServersResponse>) {
                if (!response.isSuccessful) {
                    listener.onFailure(Throwable(response.errorBody()?.string() ?: response.message()))
                    return
                }
                servers.clear()
                servers.addAll(response.body()?.data.orEmpty())
                listener.onSuccess("")
            }

            override fun onFailure(call: Call<GetServersResponse>, t: Throwable) {
                listener.onFailure(t)
            }
        })
    }

    /**
     * Makes [server] the one the app logs in to: its name, API address, Redis hosts and password and
     * its other choices go to the SELECTED_SERVER_* preferences, its settings become current, and the
     * feeds are configured for it.
     */
    fun select(server: Server) {
        val prefs = AppContext.prefs()
        prefs.push("selectedServerName", server.companyName)
        AppManager.instance.serverName = server.companyName
        prefs.push("SELECTED_SERVER_API_URL", server.apiUrl)
        prefs.push("SELECTED_SERVER_REDIS_HOST", server.redisUrl)
        prefs.push("SELECTED_SERVER_CREDIS_HOST", server.cRedisUrl)
        prefs.push("SELECTED_SERVER_REDIS_PW", server.redisPW)
        prefs.push("SELECTED_SERVER_ForceUpdate", server.forceUpdate)
        prefs.push("selectedServerAfterLoginMessage", server.afterLoginMessage)
        prefs.push("selectedServerHideMilliSecs", server.hideMilliSecs)
        val settings = server.settings ?: AppPreferences()
        settings.companyName = server.companyName
        AppPreferences.save(server.companyName, settings)
        AppPreferences.current = settings
        RedisConnectionManager.configureFromServer(server)
    }

    companion object {
        private val instance = ServerRepository()

        @JvmStatic
        fun getInstance(): ServerRepository = instance

        /** The first server of the list, or an empty one before the list is loaded. */
        @JvmStatic
        val defaultServer: Server
            get() = instance.servers.firstOrNull() ?: Server()
    }
}

/** Questions about the session's settings. */
object SessionUtils {

    /** Whether the server in use hides the share-the-app button. */
    @JvmStatic
    fun isShareHidden(session: AppManager): Boolean = AppPreferences.current.hideShare
}
