package unnamed

import android.view.View
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.codeless.internal.EventBinding

/** Stands for the Facebook SDK's internal `CodelessLoggingEventListener.logEvent`: logs the App Event bound to a clicked view. */
object CodelessLogger {
    @JvmStatic
    fun logClick(mapping: EventBinding, rootView: View, hostView: View) {
        AppEventsLogger.newLogger(hostView.context).logEvent(mapping.eventName)
    }
}
