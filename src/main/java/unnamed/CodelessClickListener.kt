/*
 * Wraps a view's existing click listener so that a click runs it first and then logs a codeless
 * click event for the bound views, with any failure handed to the crash shield.
 */
package unnamed

import android.view.View
import java.lang.ref.WeakReference
import com.facebook.appevents.codeless.internal.EventBinding
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

class CodelessClickListener : View.OnClickListener {
    lateinit var targetViewRef: WeakReference<View>
    lateinit var rootViewRef: WeakReference<View>
    var originalListener: View.OnClickListener? = null
    var enabled = false
    var eventBinding: EventBinding? = null

    override fun onClick(view: View) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            originalListener?.onClick(view)
            // The views are held weakly, so logging is skipped once either one has been collected.
            val rootView = rootViewRef.get()
            val targetView = targetViewRef.get()
            if (rootView != null && targetView != null) {
                val eventBinding = eventBinding as EventBinding
                CodelessLogger.logClick(eventBinding, rootView, targetView)
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
        }
    }
}
