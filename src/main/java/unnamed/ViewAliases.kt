package unnamed

import androidx.recyclerview.widget.DividerItemDecoration

// The names some screens use for library API (names.md 1.6); each stands for the library member.

/** androidx ViewModelProvider. */
typealias ViewModelProvider = androidx.lifecycle.ViewModelProvider

/** A list divider: DividerItemDecoration(context, orientation). */
typealias ItemDivider = DividerItemDecoration

typealias DividerDecoration = DividerItemDecoration

typealias SpacingItemDecoration = DividerItemDecoration

/** ContextCompat.getDrawable. */
object ResourceUtils {
    @JvmStatic
    fun getDrawable(context: android.content.Context, id: Int): android.graphics.drawable.Drawable? =
        androidx.core.content.ContextCompat.getDrawable(context, id)
}

/** The name the cash requests screen uses for the app facade, [AppContext]. */
object ContextHelper {
    @JvmStatic
    fun isNightMode(): Boolean = AppContext.isNightMode()

    @JvmStatic
    fun appContext(): android.content.Context = AppContext.context()

    /** The screen in front; the cash requests screen only asks while it is shown. */
    @JvmStatic
    fun currentActivity(): com.lanredor.arktrader.view.BaseActivity = AppContext.currentActivity()!!
}
