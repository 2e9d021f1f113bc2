/*
 * Bundles unrelated callbacks and helpers into one type. A constructor fills three untyped slots,
 * and each method casts those slots back to the types that constructor stored, so calling a method
 * on a holder built for another role throws ClassCastException. The kind field picks the branch
 * only inside the methods that switch on it (onFailure, onSuccess, get, clone, onResponse); the
 * other methods ignore kind and depend on the slot layout alone. Some roles keep mutable state in
 * the slots: the realm-tracking role keeps an atomic set of pointer and weak-reference pairs that
 * trackReference, closeFreedRealms and closeActiveRealms replace or walk, and the styled-attribute
 * role keeps a TypedArray that recycleAttributes must release after every attribute read.
 */
package unnamed

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import coil.request.CachePolicy
import coil.request.NullRequestDataException
import coil.size.Scale
import coil.target.ViewTarget
import coil.request.ImageRequest
import coil.request.ErrorResult
import coil.size.Size
import androidx.core.content.res.ResourcesCompat.FontCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import coil.size.Dimension
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.realm.kotlin.internal.interop.RealmInterop
import io.realm.kotlin.internal.interop.RealmT
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.response.LoginResponse
import com.lanredor.arktrader.data.repository.AccountRepository
import com.lanredor.arktrader.data.repository.SessionRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.view.BaseActivity
import com.lanredor.arktrader.view.fragment.SettingsFragment
import com.google.gson.JsonParser
import io.realm.kotlin.internal.interop.LongPointerWrapper
import io.realm.kotlin.internal.interop.NativePointer
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Multi-purpose holder: [kind] selects which role the three slots
 * [primary], [secondary] and [tertiary] play.
 */
class CallbackHolder : ResultListener, Callback<Any?>, OnCompleteListener<Any?>, ValueProvider, Cloneable {
    /**
     * Every constructor passes this value through the four-argument constructor. The kinds used
     * here are 0, 1, 2, 3, 6, 8 and 10 to 15.
     */
    @JvmField
    var kind: Int = 0

    /**
     * Role-dependent first slot, for example a dialog binding, a View, a TrackedRealm, a
     * ModelStore, a Context or the login name String.
     */
    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var tertiary: Any? = null

    /**
     * All other constructors delegate here, so the slots keep the argument order, except where a
     * constructor reorders its own arguments before delegating.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Both branches forward only the throwable to tertiary and ignore the Call, so any kind that
     * receives Retrofit callbacks must keep a ResultListener in tertiary.
     */
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        when (kind) {
            8 -> (tertiary as ResultListener).onFailure(t)
            else -> (tertiary as ResultListener).onFailure(t)
        }
    }

    /**
     * Kind 1 stores the loader in primary and the connectivity monitor in secondary, and chooses
     * tertiary per device. When HardwareBitmapPolicy.blocked is set, the fixed support gets false.
     * API 26 and 27 get the limited variant. Every other level gets fixed support with true; for
     * example, SDK 28 with the policy not blocked gives FixedHardwareBitmapSupport(true).
     */
    constructor(imageLoader: coil.ImageLoader, connectivity: ConnectivityMonitor) : this(imageLoader, connectivity, null, 1) {
        val sdk = Build.VERSION.SDK_INT
        tertiary = if (HardwareBitmapPolicy.blocked) {
            FixedHardwareBitmapSupport(false)
        } else if (sdk != 26 && sdk != 27) {
            FixedHardwareBitmapSupport(true)
        } else {
            LimitedHardwareBitmapSupport(12)
        }
    }

    /**
     * Kind 0 hides the cash dialog's progress bar before reporting the error. Every other kind
     * expects a BaseActivity in tertiary, which the kind 3 constructor provides.
     */
    override fun onFailure(t: Throwable) {
        when (kind) {
            0 -> {
                val dialogBinding = this.primary as CashRequestDialogBinding

                (dialogBinding.progressBar as ProgressBar).visibility = View.GONE
                AppManager.instance.handleError(t, null)
            }
            else -> {
                val activity = this.tertiary as BaseActivity

                activity.hideLoading()
                AppManager.instance.handleError(t, null)
            }
        }
    }

    /**
     * Kind 13 stores the delayed set in secondary and the first set in tertiary, both targeting
     * the same view, and starts neither of them. updatePivot runs here using the measured size, so
     * on a view that has not been measured yet the pivot is (0, 0) until updatePivot is called
     * again.
     */
    constructor(view: View, firstAnimatorRes: Int, delayedAnimatorRes: Int) : this(view, null, null, 13) {
        val delayed = AnimatorInflater.loadAnimator(view.context, delayedAnimatorRes) as AnimatorSet
        secondary = delayed
        delayed.startDelay = 1000
        delayed.setTarget(view)
        val first = AnimatorInflater.loadAnimator(view.context, firstAnimatorRes) as AnimatorSet
        tertiary = first
        first.setTarget(view)
        delayed.addListener(ViewAnimatorListener(2, view))
        updatePivot()
    }

    /**
     * Kind 11 starts with an empty atomic set, which will hold Pair(pointer, WeakReference)
     * entries added by trackReference.
     */
    constructor(realm: TrackedRealm, log: ContextLogger) : this(realm, log, null, 11) {
        tertiary = Atomics.atomic(LinkedHashSet<Any?>())
    }

    /**
     * Kind 14 does not store the root; the toolbar, title and web view fill the three slots in
     * that order.
     */
    constructor(root: ConstraintLayout, toolbar: Toolbar, title: TextView, webView: WebView) : this(
        toolbar, title, webView, 14
    )

    /**
     * For any kind other than 15, this sets up an empty track list in primary and a shared
     * StateAnimatorListener in tertiary, which addAnimatorTrack needs. Kind 15 leaves all slots
     * null, and clone fills them on the copy.
     */
    constructor(kind: Int) : this(null, null, null, kind) {
        if (kind != 15) {
            primary = ArrayList<Any?>()
            secondary = null
            tertiary = StateAnimatorListener(this, 7)
        }
    }

    /**
     * Kind 12 holds the store, the factory and the default extras that getOrCreateKeyedViewModel
     * reads.
     */
    constructor(store: ModelStore, factory: ModelFactory, defaultCreationExtras: ModelExtras) : this(
        store, factory, defaultCreationExtras, 12
    )

    /**
     * When no extras are given, EmptyModelExtras.EMPTY is used.
     */
    constructor(store: ModelStore, factory: ModelFactory) : this(store, factory, EmptyModelExtras.EMPTY)

    /**
     * Kind 10 keeps the range, the parameter lists and the method as its three slots.
     */
    constructor(argumentRange: IntRange, parameterLists: Array<List<*>>, method: Method) : this(
        argumentRange, parameterLists, method, 10
    )

    /**
     * Kind 6 keeps tertiary null until getFontAttr lazily puts a reusable TypedValue there.
     */
    constructor(context: Context, attributes: TypedArray) : this(context, attributes, null, 6)

    /**
     * The factory comes from defaultFactoryOf. The extras come from the owner only when it is a
     * DefaultFactoryOwner, and are empty otherwise.
     */
    constructor(owner: ModelStoreOwner) : this(
        owner.viewModelStore,
        defaultFactoryOf(owner),
        if (owner is DefaultFactoryOwner) owner.defaultViewModelCreationExtras else EmptyModelExtras.EMPTY
    )

    /**
     * The fragment goes first and the activity last, which is the layout the non-zero branches of
     * onSuccess and onFailure cast to.
     */
    constructor(dialog: AlertDialog, fragment: SettingsFragment, activity: BaseActivity) : this(
        fragment, dialog, activity, 3
    )

    /**
     * Each call asks both providers again and builds a new SchedulerComponent; nothing is cached
     * in the holder.
     */
    override fun provide(): Any {
        val store = (primary as ValueProvider).provide()
        val config = (secondary as ValueProvider).provide() as SchedulerConfig
        val context = (tertiary as InstanceFactory).instance as Context
        return SchedulerComponent(store as EventStore, config, context)
    }

    /**
     * Registers the shared listener on the animator before recording the track. The holder must
     * come from the kind-only constructor with a kind other than 15, or the casts fail.
     */
    @Suppress("UNCHECKED_CAST")
    fun addAnimatorTrack(viewTracks: IntArray, animator: ValueAnimator) {
        val track = StateAnimatorTrack(viewTracks, animator)
        animator.addListener(tertiary as StateAnimatorListener)
        (primary as ArrayList<Any?>).add(track)
    }

    /**
     * Closes every tracked pointer, whether or not its weak reference has been cleared.
     */
    @Suppress("UNCHECKED_CAST")
    fun closeActiveRealms() {
        val primary = this.primary as TrackedRealm
        val secondary = this.secondary as ContextLogger
        val tertiary = this.tertiary as AtomicValue

        for (pair in tertiary.value as Iterable<Pair<*, *>>) {
            val pointer = pair.first as NativePointer<RealmT>
            // The version id is read through the pointer, so it is logged before realm_close.
            secondary.debug("$primary CLOSE-ACTIVE ${VersionLabel(RealmInterop.realm_get_version_id(pointer))}")
            RealmInterop.realm_close(pointer)
        }
    }

    /**
     * The copy shares no entries with the source. Its secondary is a clone of this secondary.
     */
    @Suppress("UNCHECKED_CAST")
    public override fun clone(): Any {
        when (kind) {
            15 -> {
                val first = (primary as CopyableEntry).clone() as CopyableEntry
                // CallbackHolder(15) leaves every slot null, so all three are assigned below. The
                // tertiary list keeps the source's order, with a fresh clone of each entry.
                val copy = CallbackHolder(15)
                copy.primary = first
                copy.secondary = (secondary as CopyableEntry).clone() as CopyableEntry
                copy.tertiary = ArrayList<Any?>()
                for (entry in tertiary as ArrayList<CopyableEntry>) {
                    (copy.tertiary as ArrayList<Any?>).add(entry.clone() as CopyableEntry)
                }
                return copy
            }
            // Only kind 15 supports copying.
            else -> throw CloneNotSupportedException()
        }
    }

    /**
     * Rebuilds the tracked set. Pairs whose referent has been collected are closed and dropped,
     * and live pairs are kept in their original order. For example, three pairs with one cleared
     * reference close one pointer and store a set of two.
     */
    @Suppress("UNCHECKED_CAST")
    fun closeFreedRealms() {
        val primary = this.primary as TrackedRealm
        val secondary = this.secondary as ContextLogger
        val tertiary = this.tertiary as AtomicValue

        val remaining = LinkedHashSet<Any?>()
        for (pair in tertiary.value as Iterable<Pair<*, *>>) {
            val pointer = pair.first as NativePointer<RealmT>
            if ((pair.second as WeakReference<*>).get() == null) {
                secondary.debug("$primary CLOSE-FREED ${RealmInterop.realm_get_version_id(pointer)}")
                RealmInterop.realm_close(pointer)
                continue
            }
            remaining.add(pair)
        }
        // The new set replaces the old one instead of the old one being edited in place, matching
        // the copy-on-write pattern in trackReference.
        tertiary.value = remaining
    }

    /**
     * Runs for any finished task, whatever its result. It removes the key from the pending
     * registry under a lock on that map, then cancels the scheduled future without interrupting
     * it.
     */
    override fun onComplete(work: Task<Any?>) {
        val registry = primary as PendingRegistry
        val key = secondary as String
        val future: Future<*> = tertiary as ScheduledFuture<*>

        synchronized(registry.pending) {
            registry.pending.remove(key)
        }
        future.cancel(false)
    }

    /**
     * Builds the default key from the canonical name; for example, class com.x.Foo gets
     * "androidx.lifecycle.ViewModelProvider.DefaultKey:com.x.Foo". Local and anonymous classes
     * have no canonical name and are rejected.
     */
    fun getOrCreateViewModel(modelClass: Class<*>): StoredModel {
        val canonicalName = modelClass.canonicalName ?: throw IllegalArgumentException(
            "Local and anonymous classes can not be ViewModels"
        )
        return getOrCreateKeyedViewModel(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName)
    }

    /**
     * Kind 2 builds a ContextFactory from three providers. Every other kind builds a
     * TransportRuntimeCore, with new time sources created on each call.
     */
    override fun get(): Any {
        when (kind) {
            2 -> {
                val context = (primary as InstanceFactory).instance as Context
                val eventClock = (secondary as EventClockProvider).get() as EventClock
                val uptimeClock = (tertiary as SystemClockSource).get() as UptimeClock
                return ContextFactory(context, eventClock, uptimeClock)
            }
            else -> {
                val wallTime = TimeSource(18)
                val uptime = SystemClockSource(17)
                val scheduler = (primary as SchedulerProvider).get() as TaskScheduler
                val uploader = (secondary as UploaderProvider).get() as UploadRunner
                val workStarter = (tertiary as WorkInitializerProvider).get() as WorkStarter
                return TransportRuntimeCore(wallTime, uptime, scheduler, uploader, workStarter)
            }
        }
    }

    /**
     * A missing key gives a null existing value, and isInstance(null) is false, so that case also
     * falls through to creation.
     */
    fun getOrCreateKeyedViewModel(modelClass: Class<*>, key: String): StoredModel {
        val store = primary as ModelStore
        val models = store.models
        val existing = models[key] as StoredModel?
        val factory = secondary as ModelFactory
        if (modelClass.isInstance(existing)) {
            // A stored model of the right class gets its saved state reattached only when the
            // factory is a SavedStateModelFactory with a non-null lifecycle.
            val savedStateFactory = factory as? SavedStateModelFactory
            if (savedStateFactory != null) {
                val lifecycle = savedStateFactory.lifecycle
                if (lifecycle != null) {
                    SavedStateAttacher.attach(existing!!, savedStateFactory.registry!!, lifecycle)
                }
            }
            return existing!!
        }
        // The defaults are copied, so adding the key does not change the shared default extras.
        val extras = MutableModelExtras(tertiary as ModelExtras)
        extras.map.put(ExtrasKey.VIEW_MODEL_KEY, key)
        // A factory that does not implement createWithExtras throws AbstractMethodError, and the
        // code falls back to the one-argument create.
        val viewModel: StoredModel = try {
            factory.createWithExtras(modelClass, extras)
        } catch (e: AbstractMethodError) {
            factory.create(modelClass)
        }
        // A model of another class already stored under the same key is replaced and then cleared.
        val previous = models.put(key, viewModel) as StoredModel?
        previous?.clear()
        return viewModel
    }

    /**
     * A resource reference is resolved through AppCompatResources first. An id of 0 or a null result
     * falls back to the TypedArray's own value.
     */
    fun getColorStateListAttr(index: Int): ColorStateList? {
        val secondary = this.secondary as TypedArray

        if (secondary.hasValue(index)) {
            val resourceId = secondary.getResourceId(index, 0)
            if (resourceId != 0) {
                val colorStateList = AppCompatResources.getColorStateList(primary as Context, resourceId)
                if (colorStateList != null) return colorStateList
            }
        }
        // This path is also taken when the attribute is absent, and TypedArray then returns null.
        return secondary.getColorStateList(index)
    }

    /**
     * Unlike the color lookup, once there is a non-zero resource id, the AppCompatResources result
     * is returned even when it is null, with no TypedArray fallback.
     */
    fun getDrawableAttr(index: Int): Drawable? {
        val secondary = this.secondary as TypedArray

        if (secondary.hasValue(index)) {
            val drawableRes = secondary.getResourceId(index, 0)
            if (drawableRes != 0) {
                return AppCompatResources.getDrawable(primary as Context, drawableRes)
            }
        }
        return secondary.getDrawable(index)
    }

    /**
     * Only resource references are served from the shared cache, under a lock on it. Absent
     * attributes and inline values (id 0) give null.
     */
    fun getCachedDrawableAttr(index: Int): Drawable? {
        val secondary = this.secondary as TypedArray

        if (secondary.hasValue(index)) {
            val drawableRes = secondary.getResourceId(index, 0)
            if (drawableRes != 0) {
                val cache = SharedDrawableCache.get()
                val context = primary as Context
                return synchronized(cache) {
                    cache.store.getDrawable(context, drawableRes, true)
                }
            }
        }
        return null
    }

    /**
     * A missing font resource (id 0) gives null. The TypedValue in tertiary is created on first
     * use and reused on later calls. A restricted context returns null without loading anything.
     */
    fun getFontAttr(index: Int, fontWeight: Int, callback: FontCallback): Typeface? {
        val font = (secondary as TypedArray).getResourceId(index, 0)
        if (font == 0) return null
        if (tertiary as TypedValue? == null) {
            tertiary = TypedValue()
        }
        val value = tertiary as TypedValue
        val context = primary as Context
        return if (!context.isRestricted) {
            ResourcesCompat.getFont(context, font, value, fontWeight, callback)
        } else {
            null
        }
    }

    /**
     * Kind 8 treats only 200 and 201 as success.
     */
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (kind) {
            8 -> {
                val code = response.code()
                val callback = tertiary as ResultListener
                if (code != 200 && code != 201) {
                    val fallback = AppContext.context().getString(R.string.server_error_page)
                    val errorText = response.errorBody()?.string()
                    // HTML error pages and empty bodies carry no JSON message.
                    val message = if (!errorText.isNullOrBlank() && !errorText.contains("html")) {
                        JsonParser().parse(errorText).asJsonObject.get("message").asString
                    } else {
                        fallback
                    }
                    callback.onFailure(Throwable(message))
                } else {
                    // For example, login "user1" with server "srv" sets the label "user1 @ srv".
                    val server = (secondary as Ref.ObjectRef<*>).element
                    SessionRepository.loginLabel = (primary as String) + " @ " + server
                    val loginResult = UserRepository.loginResult
                    loginResult.value = response.body() as LoginResponse?
                    val state = AppManager.instance
                    // A null body makes this non-null assertion throw before the login is applied.
                    val login = loginResult.value!!
                    state.applyLoginResponse(login as LoginResponse)
                    UserRepository.isLoginPending = false
                    // The account load runs only after the login response is applied and the
                    // pending flag is cleared. It reports back to the same listener.
                    AccountRepository.loadAccount(callback, 6)
                }
            }
            else -> {
                // Error handling matches kind 8, but on success the whole response goes to
                // UserRepository.processLogin instead of being stored here.
                val code = response.code()
                if (code != 200 && code != 201) {
                    val fallback = AppContext.context().getString(R.string.server_error_page)
                    val errorText = response.errorBody()?.string()
                    // As in kind 8: HTML error pages and empty bodies get the fallback text.
                    val message = if (errorText.isNullOrBlank() || errorText.contains("html")) fallback
                        else JsonParser().parse(errorText).asJsonObject.get("message").asString
                    (tertiary as ResultListener).onFailure(Throwable(message))
                } else {
                    val server = (secondary as Ref.ObjectRef<*>).element
                    SessionRepository.loginLabel = (primary as String) + " @ " + server
                    UserRepository.processLogin(response)
                }
            }
        }
    }

    /**
     * An empty message means success and dismisses the dialog; any other message is shown to the
     * user.
     */
    override fun onSuccess(message: String) {
        when (kind) {
            0 -> {
                // Kind 0 hides the progress bar before either dismissing the dialog or showing the
                // message.
                val dialogBinding = this.primary as CashRequestDialogBinding
                val dialog = this.secondary as AlertDialog
                val activity = this.tertiary as BaseActivity

                (dialogBinding.progressBar as ProgressBar).visibility = View.GONE
                if (message.isEmpty()) {
                    dialog.dismiss()
                } else {
                    AppManager.showAlert(activity, message)
                }
            }
            else -> {
                // Other kinds expect the kind 3 layout: fragment in primary, dialog in secondary.
                val fragment = this.primary as SettingsFragment
                val dialog = this.secondary as AlertDialog

                // The loading indicator is hidden only when a current activity exists.
                AppContext.currentActivity()?.hideLoading()
                if (message.isEmpty()) {
                    dialog.dismiss()
                    // The demo flag is set before the fragment syncs its switch, so the switch
                    // reads the new value.
                    AppManager.instance.isDemo = true
                    fragment.syncDemoSwitch()
                } else {
                    // The match ignores case; for example, "Failed to connect to host" is replaced
                    // by the connection hint string.
                    val alertText = if (message.contains("failed to connect to", true))
                        AppContext.context().getString(R.string.hint_error_conn)
                    else
                        message
                    AlertDialog.Builder(AppContext.currentActivity())
                        .setTitle(AppManager.instance.appTitle)
                        .setMessage(alertText)
                        .setPositiveButton(android.R.string.ok, DialogClickListener(29))
                        .show()
                }
            }
        }
    }

    /**
     * The link is resolved in secondary only when it is managed; otherwise the handler receives
     * null together with the wrapper.
     */
    fun notifyRealmClosed(wrapper: LongPointerWrapper<*>) {
        val link = primary as RealmObjectLink
        val resolved = if (link.isManaged()) {
            link.resolveIn(secondary)
        } else {
            null
        }
        (tertiary as ChangeHandler).handle(resolved, wrapper)
    }

    /**
     * A HARDWARE request is downgraded to ARGB_8888 when either the request cannot use hardware or
     * the support object rejects the size. For example, a view target that is attached but not
     * hardware accelerated gets ARGB_8888.
     */
    fun buildRequest(request: ImageRequest, size: Size): DecodeOptions {
        val requestedConfig = request.bitmapConfig
        val config =
            if (requestedConfig == Bitmap.Config.HARDWARE &&
                (!canUseHardwareConfig(request, requestedConfig) || !(tertiary as HardwareBitmapSupport).allowHardware(size))
            ) {
                Bitmap.Config.ARGB_8888
            } else {
                request.bitmapConfig
            }
        // This local holds the request's network cache policy, which is DISABLED while offline. It
        // is passed as the last argument, separately from request.diskCachePolicy.
        val diskCachePolicy = if ((secondary as ConnectivityMonitor).isOnline) request.networkCachePolicy else CachePolicy.DISABLED

        // Check for an invalid `size`.
        val undefined = Dimension.Undefined
        // If either dimension is undefined, Scale.FIT is used instead of the request's scale.
        val scale = if (size.width != undefined && size.height != undefined) request.scale else Scale.FIT

        // RGB565 is never allowed for ALPHA_8 output.
        val allowRgb565 = request.allowRgb565 && config != Bitmap.Config.ALPHA_8

        return DecodeOptions(
            request.context,
            config,
            size,
            scale,
            RequestDefaults.allowInexactSize(request),
            allowRgb565,
            request.premultipliedAlpha,
            request.diskCacheKey,
            request.headers,
            request.parameters,
            request.memoryCachePolicy,
            request.diskCachePolicy,
            diskCachePolicy,
        )
    }

    /**
     * Call this only after every get*Attr read, because a recycled TypedArray must not be used
     * again.
     */
    fun recycleAttributes() {
        (secondary as TypedArray).recycle()
    }

    /**
     * Copies the current set, adds the new pair and stores the copy. WeakReference compares by
     * identity, so tracking the same pointer twice stores two separate pairs.
     */
    fun trackReference(realmReference: RealmReferenceHandle) {
        val primary = this.primary as TrackedRealm
        val secondary = this.secondary as ContextLogger
        val tertiary = this.tertiary as AtomicValue

        val updated = LinkedHashSet<Any?>()
        updated.addAll(tertiary.value as Collection<*>)
        secondary.debug("$primary TRACK-VERSION ${VersionFormatter.describe(realmReference)}")
        updated.add(Pair(realmReference.pointer, WeakReference(realmReference)))
        tertiary.value = updated
    }

    /**
     * Puts the pivot at the bottom-right corner; for example, a 200 by 100 view gets pivot (200,
     * 100).
     */
    fun updatePivot() {
        val view = primary as View
        view.pivotX = view.measuredWidth * 1.0f
        view.pivotY = 1.0f * view.measuredHeight
    }

    companion object {
        /**
         * Wraps the drawable resolved from the request, the request and the throwable in an
         * ErrorResult.
         */
        @JvmStatic
        fun createErrorResult(request: ImageRequest, e1: Throwable): ErrorResult {
            val drawable: Drawable? = if (e1 is NullRequestDataException) {
                RequestDefaults.resolveDrawable(request, null, null)
                    ?: RequestDefaults.resolveDrawable(request, null, null)
            } else {
                RequestDefaults.resolveDrawable(request, null, null)
            }
            return ErrorResult(drawable, request, e1)
        }

        /**
         * @return `true` if [bitmapConfig] is not [Bitmap.Config.HARDWARE].
         */
        @JvmStatic
        fun canUseHardwareConfig(request: ImageRequest, bitmapConfig: Bitmap.Config?): Boolean {
            if (bitmapConfig != Bitmap.Config.HARDWARE) {
                return true
            }

            if (!request.allowHardware) {
                return false
            }

            val target = request.target
            if (target is ViewTarget<*>) {
                val view = target.view
                if (view.isAttachedToWindow && !view.isHardwareAccelerated) {
                    return false
                }
            }
            return true
        }

        /**
         * Returns a kind 6 holder, whose caller must call recycleAttributes when done.
         */
        @JvmStatic
        fun obtainStyled(context: Context, attrs: AttributeSet?, attrsToApply: IntArray): CallbackHolder {
            val typeArray = context.obtainStyledAttributes(attrs, attrsToApply)
            return CallbackHolder(context, typeArray)
        }

        /**
         * Also applies the default style attribute, with no default style resource (0).
         */
        @JvmStatic
        fun obtainStyledWithStyle(
            context: Context,
            attrs: AttributeSet?,
            attrsToApply: IntArray,
            defStyleAttr: Int,
        ): CallbackHolder {
            val typeArray = context.obtainStyledAttributes(attrs, attrsToApply, defStyleAttr, 0)
            return CallbackHolder(context, typeArray)
        }

        /**
         * Prefers the owner's own factory. Otherwise it creates a shared DefaultModelFactory on
         * first use and returns that same instance on later calls.
         */
        private fun defaultFactoryOf(owner: ModelStoreOwner): ModelFactory {
            if (owner is DefaultFactoryOwner) {
                return owner.defaultViewModelProviderFactory
            }
            if (DefaultModelFactory.shared == null) {
                DefaultModelFactory.shared = DefaultModelFactory(3)
            }
            return DefaultModelFactory.shared!!
        }
    }
}
