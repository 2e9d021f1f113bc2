package unnamed

import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuHostHelper
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.InputStream
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.reflect.KClass

/*
 * Stand-ins for library internals that ActionHandler's library copies name (appcompat menus and
 * toolbars, Material insets listeners and sheets, Crashlytics breadcrumbs and crash-time sending,
 * Play services' connection tracker, realm-kotlin's schema mediator). The libraries keep these
 * private; the private fields the copies read are reached by name.
 */

private fun fieldOf(owner: Any, cls: Class<*>, name: String): java.lang.reflect.Field =
    cls.getDeclaredField(name).also { it.isAccessible = true }

/** ActionMenuView's menu-builder callback (mMenuBuilderCallback). */
val ActionMenuView.menuBuilderCallback: MenuBuilder.Callback?
    get() = fieldOf(this, ActionMenuView::class.java, "mMenuBuilderCallback").get(this) as MenuBuilder.Callback?

/** ActionMenuView's item click listener (mOnMenuItemClickListener). */
val ActionMenuView.menuItemClickListener: Any?
    get() = fieldOf(this, ActionMenuView::class.java, "mOnMenuItemClickListener").get(this)

/** Toolbar's menu host helper (mMenuHostHelper). */
val Toolbar.menuHostHelper: MenuHostHelper
    get() = fieldOf(this, Toolbar::class.java, "mMenuHostHelper").get(this) as MenuHostHelper

/** Toolbar's item click listener (mOnMenuItemClickListener). */
val Toolbar.menuItemClickListener: Any?
    get() = fieldOf(this, Toolbar::class.java, "mOnMenuItemClickListener").get(this)

/** AppBarLayout's last window insets (lastInsets). */
var AppBarLayout.lastInsets: WindowInsetsCompat?
    get() = fieldOf(this, AppBarLayout::class.java, "lastInsets").get(this) as WindowInsetsCompat?
    set(value) = fieldOf(this, AppBarLayout::class.java, "lastInsets").set(this, value)

/** AppBarLayout's top inset: the system window top inset it keeps. */
val AppBarLayout.topInset: Int
    get() = lastInsets?.systemWindowInsetTop ?: 0

/** BottomSheetBehavior's state callbacks (callbacks). */
@Suppress("UNCHECKED_CAST")
val BottomSheetBehavior<*>.callbacks: ArrayList<BottomSheetBehavior.BottomSheetCallback?>
    get() = fieldOf(this, BottomSheetBehavior::class.java, "callbacks").get(this) as ArrayList<BottomSheetBehavior.BottomSheetCallback?>

/** The toolbar whose menu item clicks a ToolbarActionBar listens to. */
class ToolbarMenuClickListener(@JvmField val toolbar: Toolbar)

/** The action bar behind a toolbar's item click listener. */
class ActionBarItemListener(@JvmField val actionBar: Any?)

/** The window a toolbar action bar reports menu items to. */
class ToolbarHost(@JvmField val windowCallback: Window.Callback)

/** A toolbar action bar (ToolbarActionBar) and the window it reports to. */
class ToolbarBarAdapter(@JvmField val host: ToolbarHost)

/** appcompat's delegate: its window, and closing its action menu (AppCompatDelegateImpl). */
open class CompatDelegate(@JvmField val window: Window) {
    open fun closeActionMenu(menu: MenuBuilder) {
        menu.close()
    }
}

/** A snackbar-like bar whose margins grow by the system insets (BaseTransientBottomBar). */
class TransientBar(@JvmField val view: View) {
    private val baseMargins: IntArray? = (view.layoutParams as? ViewGroup.MarginLayoutParams)
        ?.let { intArrayOf(it.leftMargin, it.rightMargin, it.bottomMargin) }

    @JvmField var extraBottomInset = 0
    @JvmField var extraLeftInset = 0
    @JvmField var extraRightInset = 0

    fun updateMargins() {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val base = baseMargins ?: return
        params.leftMargin = base[0] + extraLeftInset
        params.rightMargin = base[1] + extraRightInset
        params.bottomMargin = base[2] + extraBottomInset
        view.requestLayout()
    }
}

/** A weak view cache kept by ViewCompat; nothing reads it. */
object ViewHelpers {
    @JvmField
    val weakCache = WeakHashMap<View, Any?>()
}

/** A bottom sheet dialog that lays its sheet out edge to edge (BottomSheetDialog). */
class SheetDialog(context: Context) : BottomSheetDialog(context) {
    var edgeCallback: SheetEdgeCallback? = null
    val sheetContainer: View?
        get() = findViewById(com.google.android.material.R.id.design_bottom_sheet)
}

/** Pads the sheet below the status bar while it is expanded to the top (EdgeToEdgeCallback). */
class SheetEdgeCallback(private val sheet: View?, private val insets: WindowInsetsCompat) :
    BottomSheetBehavior.BottomSheetCallback() {
    private var window: Window? = null

    fun setWindow(window: Window?) {
        this.window = window
    }

    private fun adjust(bottomSheet: View) {
        val top = insets.systemWindowInsetTop
        val padding = if (bottomSheet.top < top) top - bottomSheet.top else 0
        bottomSheet.setPadding(bottomSheet.paddingLeft, padding, bottomSheet.paddingRight, bottomSheet.paddingBottom)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) = adjust(bottomSheet)
    override fun onSlide(bottomSheet: View, slideOffset: Float) = adjust(bottomSheet)
}

/** A connection that Play services' connection tracker leaves untracked. */
abstract class DirectServiceConnection : ServiceConnection

/** Opens an asset by path. */
interface AssetOpener {
    fun openAsset(path: String): InputStream?
}

/** Receives analytics events (Crashlytics' AnalyticsEventReceiver). */
interface AnalyticsEventListener {
    fun onEvent(params: Bundle, name: String)
}

/** The crash log the breadcrumbs go to: its start time and its worker queue (CrashlyticsCore). */
class BreadcrumbCore(@JvmField val startTime: Long) {
    @JvmField
    val worker = BreadcrumbWorker()
    private val log = ArrayList<String>()

    @Synchronized
    fun writeToLog(elapsedMillis: Long, message: String) {
        log.add("$elapsedMillis $message")
    }

    @Synchronized
    fun entries(): List<String> = ArrayList(log)
}

class BreadcrumbWorker {
    @JvmField
    val queue: ExecutorService = Executors.newSingleThreadExecutor()
}

/** Writes breadcrumbs into [core]'s log. */
class BreadcrumbWriter(@JvmField val core: BreadcrumbCore)

/** Writes one breadcrumb, [elapsed] ms after the core started. */
class BreadcrumbTask(val core: BreadcrumbCore, val elapsed: Long, val message: String, val kind: Int) : Runnable {
    override fun run() = core.writeToLog(elapsed, message)
}

/** A source of breadcrumbs (Crashlytics' BreadcrumbSource). */
interface BreadcrumbSourceHost {
    fun registerBreadcrumbHandler(handler: BreadcrumbWriter?)
}

/** What Crashlytics does at crash time once settings are known (CrashlyticsController). */
open class CrashReportController {
    /** Logs the app-exception event to analytics; done at once here. */
    open fun logAnalyticsAppExceptionEvents(): Task<Void> = Tasks.forResult(null)

    /** Sends the reports waiting on disk; none are kept here. */
    open fun sendReports(): Task<Void> = Tasks.forResult(null)

    /** The worker the crash-time work is chained on. */
    @JvmField
    val worker = SettingsManager()

    /** Completed once the reports left from earlier runs have been handled. */
    @JvmField
    val unsentReportsHandled = com.google.android.gms.tasks.TaskCompletionSource<Void>()
}

/** The crash being handled and its controller. */
class CrashTask(@JvmField val controller: CrashReportController)

/** A realm object class's companion, which makes new instances (RealmObjectCompanion). */
interface ObjectCompanion {
    fun io_realm_kotlin_newInstance(): Any
}

/** A realm schema: the companion of each model class (ConfigurationImpl.mapOfKClassWithCompanion). */
class SchemaConfiguration(@JvmField val companionMap: LinkedHashMap<KClass<*>, ObjectCompanion>)

/** realm-kotlin's dynamic object types. */
interface DynamicObject
interface DynamicUnmanagedObject
