package unnamed

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.model.response.PublicSettingsData

/** The server-wide settings (key and value pairs such as "enableEditProfile"), as last loaded. */
object PublicSettingsStore {

    /** The settings; null until they are loaded. */
    @JvmStatic
    var settings: ArrayList<PublicSettingsData>? = null

    /** The "disableSLTPOnEntry" setting: entry orders are placed without stop loss and take profit. */
    @JvmField
    var disableSlTpOnEntry = false

    /** The public settings load: a [ValueEvent] with the edit-profile setting, or an [ErrorEvent]. */
    @JvmField
    val settingsState = MutableLiveData<Any>()

    /** The value of the "enableEditProfile" setting in [settings]; null when it is not there. */
    @JvmStatic
    fun findSettingValue(settings: List<PublicSettingsData>?): String? {
        return settings?.firstOrNull { it.key == "enableEditProfile" }?.value
    }
}
