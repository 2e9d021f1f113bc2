package unnamed

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson

/**
 * One trading server's settings for this app (its web pages, the features it hides, the app build it
 * asks for). Each server's settings are kept in the preferences under "serverSettings_<server name>";
 * [current] holds the settings of the server in use.
 */
class AppPreferences {
    var companyName: String = ""
    var companyLogo: String = ""
    var hideChart: Boolean = false
    var hideChartTrading: Boolean = false
    var hideOneClick: Boolean = false
    var hideSLTP: Boolean = false
    var hideMarketTradingCloseTab: Boolean = false
    var isSimpleQuotes: Boolean = false
    var showNetDealsHedgeItems: Boolean = false
    var showNetDealsCloseItems: Boolean = false
    var commissionAsPremium: Boolean = false
    var isExternalDepositURL: Boolean = false
    var onlineDepositURL: String = ""
    var isExternalWithdrawURL: Boolean = false
    var onlineWithdrawURL: String = ""
    var isExternalSupportURL: Boolean = false
    var supportURL: String = ""
    var supportURLAndroid: String = ""
    var eulaURL: String = ""
    /** Where the newest app build is downloaded from; null or blank when the server offers none. */
    var androidURL: String? = null
    /** The newest app build's version, e.g. "2.1.7". */
    var androidBuild: String = ""

    companion object {
        /** The settings of the server in use. */
        @JvmField
        var current = AppPreferences()

        /** The settings as last saved, for the screens that follow them. */
        @JvmField
        val liveSettings = MutableLiveData<AppPreferences>()

        /** The settings saved for this server, or the defaults when none are. */
        @JvmStatic
        fun load(serverName: String): AppPreferences {
            val json = AppContext.prefs().pull("serverSettings_$serverName", "")
            if (json.isEmpty()) {
                return AppPreferences()
            }
            return Gson().fromJson(json, AppPreferences::class.java) ?: AppPreferences()
        }

        /** Keeps these settings for this server. */
        @JvmStatic
        fun save(serverName: String, settings: AppPreferences) {
            AppContext.prefs().push("serverSettings_$serverName", Gson().toJson(settings))
            liveSettings.postValue(settings)
        }
    }

    /** Whether the company screen hides its share-the-app button. */
    var hideShare: Boolean = false
}
