package unnamed

import android.os.Build
import com.lanredor.arktrader.R

/** About: the app, its version and the broker. */
class AboutFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.ABOUT

    override val titleRes: Int = R.string.drawer_about

    override fun rows(): List<String> {
        return listOfNotNull(
            getString(R.string.app_name) + " " + requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName,
            AppPreferences.current.companyName.ifEmpty { AppContext.prefs().pull("selectedServerName", "") }.ifEmpty { null }
        )
    }
}
