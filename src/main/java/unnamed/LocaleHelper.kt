/*
 * Sets the JVM default locale, then writes the chosen locale into the resource configuration of
 * the given context and of its application context.
 */
package unnamed

import android.content.Context
import java.util.Locale

/** Applies the language the user picked to the app's resources. */
object LocaleHelper {

    @JvmStatic
    fun setAppLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
        val appResources = context.applicationContext.resources
        // The application resources are updated separately only when they are a different object,
        // so shared resources are not updated twice.
        if (appResources !== resources) {
            @Suppress("DEPRECATION")
            appResources.updateConfiguration(configuration, appResources.displayMetrics)
        }
    }
}
