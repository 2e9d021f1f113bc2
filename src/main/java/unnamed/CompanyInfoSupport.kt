package unnamed

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.AppManager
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
