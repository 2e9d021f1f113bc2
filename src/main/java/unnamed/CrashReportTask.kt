package unnamed

import com.facebook.internal.FetchedAppSettings
import com.facebook.internal.FetchedAppSettingsManager

/**
 * Stands for the settings callback of Facebook's `AppEventsManager.start()`. That callback switches
 * on the App Events features the fetched settings allow; this app uses none of them, so it only
 * waits for the settings.
 */
class CrashReportTask : FetchedAppSettingsManager.FetchedAppSettingsCallback {
    override fun onSuccess(fetchedAppSettings: FetchedAppSettings?) {
    }

    override fun onError() {
    }
}
