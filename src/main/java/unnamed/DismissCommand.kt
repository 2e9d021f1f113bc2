package unnamed

import android.view.View

/** Stands for androidx.core's `AccessibilityViewCommand` in its dismiss role: true when the view was dismissed. */
interface DismissCommand {
    fun dismiss(child: View): Boolean
}
