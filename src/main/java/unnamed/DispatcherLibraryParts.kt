package unnamed

import android.animation.Animator
import android.content.ClipData
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.util.Pair
import android.view.ContentInfo
import android.view.MenuItem
import android.view.accessibility.AccessibilityNodeProvider
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ContentInfoCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.common.internal.IAccountAccessor
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.firebase.crashlytics.internal.common.InstallIdProvider
import com.google.firebase.crashlytics.internal.settings.SettingsProvider
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/*
 * Stand-ins for library internals that MultiRoleHandler's and CallbackHolder2's library copies
 * name: appcompat's popup menus, Material and CoordinatorLayout insets, Play services sign-in,
 * client and measurement internals, androidx ContentInfoCompat and accessibility helpers, and the
 * Crashlytics worker chain. The libraries keep these private; private fields are reached by name.
 */

private fun field(cls: Class<*>, name: String): java.lang.reflect.Field =
    cls.getDeclaredField(name).also { it.isAccessible = true }

// ---- appcompat popup menus ----

/** An action menu presenter as its popup callback sees it (appcompat's ActionMenuPresenter is not public). */
class ActionMenuPresenter(@JvmField val menu: MenuBuilder?) {
    /** The presenter's own callback (mCallback). */
    @JvmField
    var callback: MenuPresenter.Callback? = null

    /** The item id of the submenu open now (mOpenSubMenuId). */
    @JvmField
    var openSubMenuId = 0
}

/** A cascading menu popup (CascadingMenuPopup): its submenu hover handler and the menus it shows. */
class HandlerHost {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    val showingMenus = ArrayList<MenuEntry>()
}

/** One menu a cascading popup shows (CascadingMenuInfo). */
class MenuEntry(@JvmField val menu: MenuBuilder)

/**
 * Kind 0: the delayed hover update of a cascading popup. The menu shown after the hovered one
 * closes, and a hovered enabled item with a submenu opens it.
 */
class DelayedUpdate(
    val owner: Any?,
    val next: MenuEntry?,
    val item: MenuItem,
    val menu: MenuBuilder,
    val kind: Int,
) : Runnable {
    override fun run() {
        next?.menu?.close(false)
        if (item.isEnabled && item.hasSubMenu()) {
            menu.performItemAction(item, MenuBuilder.FLAG_KEEP_OPEN_ON_SUBMENU_OPENED)
        }
    }
}

// ---- insets kept privately by Material and CoordinatorLayout ----

object LayoutInsets {
    /** CollapsingToolbarLayout's last insets (lastInsets). */
    @JvmStatic
    fun lastInsets(layout: CollapsingToolbarLayout): WindowInsetsCompat? =
        field(CollapsingToolbarLayout::class.java, "lastInsets").get(layout) as WindowInsetsCompat?

    @JvmStatic
    fun setLastInsets(layout: CollapsingToolbarLayout, insets: WindowInsetsCompat?) =
        field(CollapsingToolbarLayout::class.java, "lastInsets").set(layout, insets)

    /** CoordinatorLayout's last insets (mLastInsets). */
    @JvmStatic
    fun lastInsets(layout: CoordinatorLayout): WindowInsetsCompat? =
        field(CoordinatorLayout::class.java, "mLastInsets").get(layout) as WindowInsetsCompat?

    @JvmStatic
    fun setLastInsets(layout: CoordinatorLayout, insets: WindowInsetsCompat?) =
        field(CoordinatorLayout::class.java, "mLastInsets").set(layout, insets)

    /** Whether CoordinatorLayout paints the status bar background (mDrawStatusBarBackground). */
    @JvmStatic
    fun setDrawStatusBarBackground(layout: CoordinatorLayout, draw: Boolean) =
        field(CoordinatorLayout::class.java, "mDrawStatusBarBackground").setBoolean(layout, draw)
}

/**
 * A bottom app bar's inset state, which BottomAppBar keeps private: the sides that take the system
 * window insets as padding, the insets taken, and its running animators.
 */
class BottomBarInsets(@JvmField val bar: BottomAppBar) {
    @JvmField var paddingBottomSystemWindowInsets = false
    @JvmField var paddingLeftSystemWindowInsets = false
    @JvmField var paddingRightSystemWindowInsets = false
    @JvmField var bottomInset = 0
    @JvmField var leftInset = 0
    @JvmField var rightInset = 0
    @JvmField var menuAnimator: Animator? = null
    @JvmField var modeAnimator: Animator? = null

    fun setCutoutStateAndTranslateFab() = callPrivate("setCutoutStateAndTranslateFab")

    fun setActionMenuViewPosition() = callPrivate("setActionMenuViewPosition")

    private fun callPrivate(name: String) {
        BottomAppBar::class.java.getDeclaredMethod(name).also { it.isAccessible = true }.invoke(bar)
    }
}

// ---- androidx accessibility and content info ----

/** An accessibility node provider's actions (AccessibilityNodeProviderCompat.performAction). */
interface ExtraCommandListener {
    fun onExtraCommand(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean
}

/** The platform provider a compat node provider hands its actions to (AccessibilityNodeProviderApi26). */
class NodeProviderBridge(private val compat: ExtraCommandListener) : AccessibilityNodeProvider() {
    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean =
        compat.onExtraCommand(virtualViewId, action, arguments)
}

/** Builds a ContentInfoCompat (ContentInfoCompat.BuilderCompat). */
interface ContentInfoBuilder {
    fun setExtras(extras: Bundle?)
    fun setLinkUri(uri: Uri?)
    fun setFlags(flags: Int)
    fun build(): ContentInfoCompat
}

// ---- listeners whose library is not identified ----

/** A pager-like state change; the dispatchers ignore it. */
interface StateChangeListener {
    fun onStateChanged(state: Int)
}

/** A pager-like scroll; the dispatchers ignore it. */
interface ScrollListener {
    fun onScrolled(position: Int, offset: Float)
}

/** A pager-like item change; the dispatchers ignore it. */
interface MenuItemClickListener {
    fun onItemChanged(position: Int)
}

/** Told of a swipe-dismissed view's new state (BaseTransientBottomBar.dispatchDismiss). */
interface StateListener {
    fun onStateChanged(state: Int)
}

/** Cancels the request it stands for. */
interface CancelListener {
    fun cancelRequest()
}

/** A request that can be cancelled. */
interface CancellableRequest {
    fun cancel()
}

// ---- Play services ----

/**
 * Play services sign-in's store of the signed-in account and its options
 * (auth.api.signin.internal.Storage; play-services-auth is not among the dependencies).
 */
class SignInStorage private constructor(@JvmField val preferences: SharedPreferences) {
    @JvmField
    val lock = ReentrantLock()

    fun loadAccount(): String? = lock.withLock { preferences.getString("defaultGoogleSignInAccount", null) }

    fun loadOptions(): String? = lock.withLock {
        loadAccount()?.let { preferences.getString("googleSignInOptions:$it", null) }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): SignInStorage =
            SignInStorage(context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE))
    }
}

/**
 * A Play services client as its connection callbacks see it (BaseGmsClient keeps these
 * protected or private): the scopes it asks for, asking for the remote service, and the listener
 * told of a failed connection.
 */
abstract class ConnectionController {
    @JvmField
    var connectionFailedListener: BaseGmsClient.BaseOnConnectionFailedListener? = null

    abstract fun getScopes(): Set<Scope>

    abstract fun requestService(accountAccessor: IAccountAccessor?, scopes: Set<Scope>)
}

/** Receives measurement events (AppMeasurementSdk.OnEventListener). */
interface OnEventListener {
    fun onEvent(origin: String?, name: String?, params: Bundle?, timestampMillis: Long)
}

/** Registers measurement event listeners (AppMeasurementSdk.registerOnMeasurementEventListener). */
interface EventRegistrar {
    fun registerEventListener(listener: OnEventListener)
}

/** The measurement service an event registry is bound to. */
interface MeasurementEventService {
    @Throws(RemoteException::class)
    fun registerOnMeasurementEventListener(listener: IEventListener)
}

/**
 * The measurement client (internal.measurement's client of the dynamite service): its listeners
 * with their binder wrappers, its log tag, the bound service if any, and its queue of work that
 * waits for the service.
 */
class EventRegistry(@JvmField val tag: String) {
    @JvmField
    val listeners = ArrayList<Pair<OnEventListener, EventListenerWrapper>>()

    @JvmField
    var service: MeasurementEventService? = null

    private val queue: Executor = Executors.newSingleThreadExecutor()

    fun enqueue(task: Runnable) = queue.execute(task)
}

/** The binder side of a measurement event listener: events it receives go to [listener]. */
class EventListenerWrapper(@JvmField val listener: OnEventListener) : Binder(), IEventListener {
    override fun asBinder(): IBinder = this

    override fun getVersion(): Int = 1

    override fun onEvent(timestampMillis: Long, data: Bundle?, eventName: String?, origin: String?) =
        listener.onEvent(origin, eventName, data, timestampMillis)
}

/** Kind 2: registers [wrapper] with the registry's service once one is bound. */
class RegisterListenerTask(val registry: EventRegistry, val wrapper: EventListenerWrapper, val kind: Int) : Runnable {
    override fun run() {
        try {
            registry.service?.registerOnMeasurementEventListener(wrapper)
        } catch (e: RemoteException) {
            Log.w(registry.tag, "Failed to register event listener.", e)
        }
    }
}

// ---- Crashlytics worker chain ----

/**
 * A continuation in Crashlytics' worker chain: kind 10 runs its owner, a Callable of the next
 * task, once the work before it is done. A settings continuation keeps its controller as owner.
 */
class TaskCallback(@JvmField val owner: Any?, @JvmField val kind: Int) : Continuation<Any?, Task<Any?>> {
    @Suppress("UNCHECKED_CAST")
    override fun then(task: Task<Any?>): Task<Any?> = (owner as Callable<Task<Any?>>).call()
}

/** Crashlytics' common worker (CrashlyticsWorker): work chained on [tail] runs in turn on [executor]. */
class SettingsManager {
    @JvmField
    val lock = Any()

    @JvmField
    var tail: Task<Any?> = Tasks.forResult(null)

    @JvmField
    val executor: Executor = Executors.newSingleThreadExecutor()
}

/**
 * The work for an uncaught exception (the Callable in CrashlyticsController's
 * handleUncaughtException): when the settings let reports be collected, the app-exception event
 * is logged and the reports are sent.
 */
class ReportTask(
    val controller: CrashReportController,
    val timestampMillis: Long,
    val error: Throwable,
    val thread: Thread,
    val settings: SettingsProvider,
) : Callable<Task<Any?>> {
    @Suppress("UNCHECKED_CAST")
    override fun call(): Task<Any?> {
        Log.e("FirebaseCrashlytics", "Uncaught exception in thread " + thread.name, error)
        if (!settings.settingsSync.featureFlagData.collectReports) {
            return Tasks.forResult(null)
        }
        return Tasks.whenAll(controller.logAnalyticsAppExceptionEvents(), controller.sendReports()) as Task<Any?>
    }
}

/** What a Crashlytics settings request is about (settings.SettingsRequest is not public). */
class ReportParams(
    @JvmField val googleAppId: String?,
    @JvmField val deviceModel: String?,
    @JvmField val osBuildVersion: String?,
    @JvmField val osDisplayVersion: String?,
    @JvmField val installIdProvider: InstallIdProvider,
    @JvmField val instanceId: String?,
    @JvmField val displayVersion: String?,
    @JvmField val buildVersion: String?,
    @JvmField val source: Int,
)

/** The platform content info a ContentInfoCompat wraps, and its parts (ContentInfoCompat.Compat). */
interface ContentInfoSource {
    fun getContentInfo(): ContentInfo
    fun getClip(): ClipData
    fun getFlags(): Int
    fun getSource(): Int
}
