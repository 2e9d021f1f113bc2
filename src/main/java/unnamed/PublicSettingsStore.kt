package unnamed

import com.lanredor.arktrader.data.model.response.PublicSettingsData

/** The server-wide settings (key and value pairs such as "enableEditProfile"), as last loaded. */
object PublicSettingsStore {

    /** The settings; null until they are loaded. */
    @JvmStatic
    var settings: ArrayList<PublicSettingsData>? = null

    /** The "disableSLTPOnEntry" setting: entry orders are placed without stop loss and take profit. */
    @JvmField
    var disableSlTpOnEntry = false
}
