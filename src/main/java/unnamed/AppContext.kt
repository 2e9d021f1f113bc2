package unnamed

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.lanredor.arktrader.R
import com.lanredor.arktrader.view.BaseActivity

/**
 * The Application, and the facade the whole app reaches it through:
 * the context, the current screen, the preferences and the night mode.
 */
class AppContext : Application(), androidx.work.Configuration.Provider {

    /** WorkManager starts on its first use (the app update's download) with the default settings. */
    override fun getWorkManagerConfiguration(): androidx.work.Configuration = androidx.work.Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        application = this
        store = PreferenceStore(getSharedPreferences(packageName, Context.MODE_PRIVATE))
    }

    companion object {
        private lateinit var application: AppContext
        private lateinit var store: PreferenceStore

        /** The screen in front, set by the screen itself. */
        @JvmField
        var activity: BaseActivity? = null

        @JvmStatic
        fun context(): Context = application

        @JvmStatic
        fun prefs(): PreferenceStore = store

        @JvmStatic
        fun currentActivity(): BaseActivity? = activity

        @JvmStatic
        fun isNightMode(): Boolean =
            application.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES

        /** Whether the screens are laid out right to left (Arabic). */
        @JvmStatic
        fun isRtl(): Boolean =
            application.resources.configuration.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL

        /** The app's version name, as the package manager reports it. */
        @JvmStatic
        fun versionName(): String =
            application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""

        /** Whether the main screen is in front (set in its onResume). */
        @JvmField
        var isVisible = false

        /** Whether the screen in front shows the deals or positions list (the main screen answers). */
        @JvmStatic
        fun isDealViewVisible(): Boolean = activity?.isDealViewVisible() ?: false

        /** Reloads the deals list of the screen in front, if it has one. */
        @JvmStatic
        fun refreshDealView() {
            activity?.refreshDealView()
        }

        /** Reloads the positions list of the screen in front, if it has one. */
        @JvmStatic
        fun refreshPositionView() {
            activity?.refreshPositionView()
        }

        /** The app's name as the user sees it. */
        @JvmStatic
        fun appName(): String = application.getString(R.string.productName)

        /** Whether this build ships its own contact icons (ic_client_*) for the company screen. */
        @JvmStatic
        fun hasCustomIcons(): Boolean = application.resources.getBoolean(R.bool.has_custom_icons)

        /** Whether the device is a tablet (smallest width of 600 dp or more). */
        @JvmStatic
        fun isTablet(): Boolean = application.resources.configuration.smallestScreenWidthDp >= 600
        // The spelling the dispatchers use: get() is the application.
        @JvmStatic
        fun get(): AppContext = application
    }

    /** Fails when the application has not been created yet. */
    fun ensureInitialized() {
        check(this === application) { "AppContext is not initialized" }
    }

    /** A message dialog on [activity] titled with the app's name, not shown yet; null without an activity. */
    fun createDialog(activity: android.app.Activity?, message: String): android.app.Dialog? {
        if (activity == null) return null
        return android.app.AlertDialog.Builder(activity)
            .setTitle(com.lanredor.arktrader.R.string.productName)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
