package unnamed

import android.view.View
import java.lang.ref.WeakReference

class CodelessClickListener : View.OnClickListener {
    lateinit var targetViewRef: WeakReference<View>
    lateinit var rootViewRef: WeakReference<View>
    var originalListener: View.OnClickListener? = null
    var enabled = false
    var eventBinding: CodelessEventBinding? = null

    /**
     * A blocked listener skips everything, including the original listener. The original listener
     * always runs before logging, and logging only runs while both weakly held views are still
     * alive. Errors are reported, not rethrown.
     */
    override fun onClick(view: View) {
        if (CrashUtils.isBlocked(this)) {
            return
        }
        try {
            originalListener?.onClick(view)
            val rootView = rootViewRef.get()
            val targetView = targetViewRef.get()
            if (rootView != null && targetView != null) {
                val eventBinding = eventBinding as CodelessEventBinding
                CodelessLogger.logClick(eventBinding, rootView, targetView)
            }
        } catch (e: Throwable) {
            CrashUtils.report(this, e)
        }
    }
}
