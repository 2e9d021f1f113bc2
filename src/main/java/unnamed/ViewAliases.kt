package unnamed

import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.textfield.MaterialAutoCompleteTextView

// The names some screens use for library API (names.md 1.6); each stands for the library member.

/** androidx ViewModelProvider. */
typealias ViewModelProvider = androidx.lifecycle.ViewModelProvider

/** A list divider: DividerItemDecoration(context, orientation). */
typealias ItemDivider = DividerItemDecoration

typealias DividerDecoration = DividerItemDecoration

typealias SpacingItemDecoration = DividerItemDecoration

/** ViewBindings.findChildViewById, as CommonUtils.findViewByIdRecursive(id, root). */
object ViewUtils {
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, root: View): T? = CommonUtils.findViewByIdRecursive(id, root)

    /** Sets the field's focus listener. */
    @JvmStatic
    fun addFocusListener(view: MaterialAutoCompleteTextView, listener: View.OnFocusChangeListener) {
        view.onFocusChangeListener = listener
    }
}

object ViewFinder {
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, root: View): T? = CommonUtils.findViewByIdRecursive(id, root)

    @JvmStatic
    fun findChildView(id: Int, root: View): View? = CommonUtils.findViewByIdRecursive(id, root)
}

object ViewLookup {
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, root: View): T? = CommonUtils.findViewByIdRecursive(id, root)

    @JvmStatic
    fun <T : View> findChildView(id: Int, root: View): T? = CommonUtils.findViewByIdRecursive(id, root)

    @JvmStatic
    fun <T : View> findView(id: Int, root: View): T? = CommonUtils.findViewByIdRecursive(id, root)
}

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
