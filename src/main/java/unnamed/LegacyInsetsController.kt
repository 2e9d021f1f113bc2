package unnamed

import android.view.View

/** Stands for androidx.core's `SoftwareKeyboardControllerCompat.Impl20`: the keyboard through the input method manager. */
class LegacyInsetsController(@JvmField val view: View, @JvmField val kind: Int)
