package unnamed

import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.MainActivity

/** About: the app, its version and the broker; the last row opens the broker's company info. */
class AboutFragment : ListScreenFragment() {

    override val fragmentId: Long = DrawerItems.ABOUT

    override val titleRes: Int = R.string.drawer_about

    /** The broker's contact details and links. */
    val companyInfoFragment by lazy { CompanyInfoFragment() }

    override fun rows(): List<String> {
        return listOfNotNull(
            getString(R.string.app_name) + " " + requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName,
            AppPreferences.current.companyName.ifEmpty { AppContext.prefs().pull("selectedServerName", "") }.ifEmpty { null },
            getString(R.string.company_info)
        )
    }

    override fun onRowClick(position: Int) {
        if (position == rows().lastIndex) {
            val main = activity as? MainActivity ?: return
            main.replaceFragment(companyInfoFragment, main.currentFragment)
            main.currentFragment = companyInfoFragment
        }
    }
}
