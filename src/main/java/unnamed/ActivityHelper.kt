package unnamed

import com.lanredor.arktrader.view.BaseActivity

/** Per-screen set-up that screens run first in onCreate: the screen becomes the app's current one (for dialogs). */
object ActivityHelper {
    @JvmStatic
    fun attach(activity: BaseActivity) {
        AppContext.activity = activity
    }
}
