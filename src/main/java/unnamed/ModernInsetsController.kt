package unnamed

import android.view.View
import android.view.WindowInsetsController

/** Stands for androidx.core's `SoftwareKeyboardControllerCompat.Impl30`: the keyboard through the window's insets controller (API 30+). */
class ModernInsetsController(@JvmField var view: View?, @JvmField val kind: Int) {
    @JvmField
    var insetsController: WindowInsetsController? = null
}
