package unnamed

// The names some screens use for library API (names.md 1.6); each stands for the library member.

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
