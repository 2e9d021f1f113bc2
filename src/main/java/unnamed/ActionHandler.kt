/*
 * Bundles many small Android, Firebase Crashlytics, Kotlin reflection, Realm and Retrofit
 * callbacks into one class, and the integer kind picks which branch a multi-purpose method runs.
 * Each method casts the single target field to the type its branch needs, so a handler only works
 * for the callbacks that match the target it was built with. Through the declaration visitor, kind
 * 21 builds reflection wrappers over a DeclarationContainer, and every other kind writes
 * source-like text for descriptors into a StringBuilder through a DeclRenderer. Service binding
 * keeps a ConcurrentHashMap in target so that a later unbind can find the connection that was
 * registered. Result and failure callbacks update screens, view models or shared lists once a
 * request finishes.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.RequestActionType
import com.lanredor.arktrader.data.model.Bank
import com.lanredor.arktrader.data.model.CreditLoan
import com.lanredor.arktrader.data.model.DepositRequest
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.response.GetLoanResponse
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.view.AddDepositRequestActivity
import com.lanredor.arktrader.view.ESoukCartActivity
import com.lanredor.arktrader.view.fragment.TreeSearchFragment
import com.google.android.gms.common.internal.RootTelemetryConfiguration
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.github.dingyi222666.view.treeview.TreeView
import io.realm.kotlin.dynamic.DynamicMutableRealmObject
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.widget.SearchView.OnQueryTextListener
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import com.jaredrummler.materialspinner.MaterialSpinner
import androidx.recyclerview.widget.DividerItemDecoration
import com.facebook.FacebookSdk
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.wrappers.Wrappers
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.internal.CollapsingTextHelper
import com.google.android.material.resources.CancelableFontCallback.ApplyFont
import com.google.firebase.crashlytics.internal.settings.Settings
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageViewDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyAccessorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyGetterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertySetterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.FunctionDescriptorImpl
import kotlin.reflect.jvm.internal.impl.descriptors.impl.PropertyAccessorDescriptorImpl
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.name.SpecialNames
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererModifier
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shared handler whose behaviour is selected by [kind]; [target] holds the object the
 * selected behaviour works on.
 */
class ActionHandler : OnApplyWindowInsetsListener, MenuBuilder.Callback, SuccessContinuation<Settings, Void>, OnQueryTextListener,
    MenuPresenter.Callback, AssetOpener, ApplyFont, BreadcrumbSourceHost, ResultListener, AnalyticsEventListener,
    DeclarationVisitor<Any?, Any?>, Callback<GetLoanResponse>, Lockable {

    /**
     * Fixed at construction and read by the when blocks of the visitor, inset, success and failure
     * methods. Kinds no branch names fall through to that method's else branch, for example the
     * cart screen in onSuccess and onFailure.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the object the current behaviour works on. It stays mutable because
     * registerBreadcrumbHandler replaces it at runtime. A target of the wrong type makes the first
     * cast in a method throw ClassCastException, and a null target makes most non-null casts throw
     * as well.
     */
    @JvmField
    var target: Any? = null

    /**
     * Sets only the kind, so target stays null until something assigns it; getInstance builds its
     * kind 0 handler this way.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * General form used by most call sites: the caller supplies both the behaviour selector and
     * the object it acts on.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Chooses a default target for the kind. For example, kind 1, as built by getLazyInstance,
     * gets an empty ConcurrentHashMap, which the service bind and unbind methods use as their
     * table of tracked connections.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            2 -> {
                val sharedPreferences: SharedPreferences = FacebookSdk.getApplicationContext()
                    .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0)
                // Kind 2 keeps the Facebook SDK's access-token preferences, read from the SDK's
                // application context, so that SDK must be initialised before this constructor
                // runs.
                target = sharedPreferences
            }
            14 -> target = Bundle()
            23 -> target = HashSet<Any?>()
            24 -> target = SparseArray<Any?>()
            else -> target = ConcurrentHashMap<Any, Any>()
        }
    }

    /**
     * Kind 21 makes every visit method return reflection objects or null instead of rendering
     * text; the container becomes the owner of each wrapper created.
     */
    constructor(container: DeclarationContainer) {
        kind = 21
        target = container
    }

    /**
     * Only the edit text is retained; the layout and button are not stored anywhere.
     */
    constructor(layout: ConstraintLayout, button: Button, editText: EditText) {
        kind = 28
        target = editText
    }

    /**
     * Stores the application context instead of the one passed in, so holding this handler does
     * not keep the caller's context alive.
     */
    constructor(context: Context) {
        kind = 11
        target = context.applicationContext
    }

    /**
     * Kind 20 marks the crash-report continuation; then() reads the controller from this task when
     * settings arrive.
     */
    constructor(task: CrashTask, name: String) {
        kind = 20
        target = task
    }

    /**
     * Retrofit failure for the loan request is handed to the listener stored as target; with a
     * null target the failure is dropped silently.
     */
    override fun onFailure(call: Call<GetLoanResponse>, t: Throwable) {
        val listener = target as ResultListener?
        listener?.onFailure(t)
    }

    /**
     * Generic failure hook chosen by kind. Every branch except 16 passes the error to the shared
     * AppManager handler, and several also hide the loading indicator of the current or target
     * activity first.
     */
    override fun onFailure(e: Throwable) {
        when (kind) {
            5 -> AppManager.instance.handleError(e, null)
            6 -> {
                AppContext.currentActivity()?.hideLoading()
                AppManager.instance.handleError(e, null)
            }
            15 -> AppManager.instance.handleError(e, null)
            // For the choices view model a failure only clears the empty flag, which is the same
            // value a successful load sets.
            16 -> (target as ChoicesViewModel).isEmpty.value = false
            26 -> {
                AppContext.currentActivity()?.hideLoading()
                AppManager.instance.handleError(e, null)
            }
            else -> {
                (target as ESoukCartActivity).hideLoading()
                AppManager.instance.handleError(e, null)
            }
        }
    }

    /**
     * Reverses bindServiceSafely. A tracked connection is unbound through the instance that was
     * actually registered, and its map entry is removed afterwards. Direct connections and
     * connections that were never tracked are unbound as given. IllegalArgumentException,
     * IllegalStateException and NoSuchElementException are swallowed in both paths, so unbinding
     * twice does not throw.
     */
    fun unbindServiceSafely(context: Context, connection: ServiceConnection) {
        if (connection !is DirectServiceConnection) {
            @Suppress("UNCHECKED_CAST")
            val connections = target as ConcurrentHashMap<ServiceConnection, ServiceConnection>
            // Only kind 1 style handlers with a map target can take this path; a null target makes
            // the cast throw before any lookup.
            if (connections.containsKey(connection)) {
                try {
                    val tracked = connections[connection]
                    try {
                        if (tracked != null) {
                            context.unbindService(tracked)
                        }
                    } catch (e: IllegalArgumentException) {
                    } catch (e: IllegalStateException) {
                    } catch (e: NoSuchElementException) {
                    }
                } finally {
                    // Runs in finally so that the entry is dropped even when the unbind call
                    // throws something other than the swallowed exceptions.
                    connections.remove(connection)
                }
                return
            }
        }
        // Reached for DirectServiceConnection instances and for connections missing from the map,
        // such as ones bound elsewhere or already unbound.
        try {
            context.unbindService(connection)
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalStateException) {
        } catch (e: NoSuchElementException) {
        }
    }

    /**
     * Relays menu mode changes from the menu builder to the callback set on the ActionMenuView, if
     * one is present.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        val callback = (target as ActionMenuView).menuBuilderCallback
        callback?.onMenuModeChange(menu)
    }

    /**
     * Writes a function signature in declaration order: context receivers, annotations,
     * visibility, modality and modifiers, then "fun", type parameters, receiver, name, parameters,
     * return type and where clause. renderAccessor and visitFunction reuse it, so accessors
     * rendered in full follow the same rules.
     */
    fun renderFunction(function: FunctionDescriptor, builder: StringBuilder) {
        val renderer = target as DeclRenderer
        val startFromName = renderer.startFromName
        val options = renderer.options
        // With startFromName set, everything before the name is skipped, including the keyword and
        // type parameters. The output then starts at the name, for example "foo(x: Int): String".
        if (!startFromName) {
            // startFromDeclarationKeyword skips only the modifier prefix; the "fun" keyword and
            // what follows are still written.
            if (!options.startFromDeclarationKeyword) {
                renderer.renderContextReceivers(function.contextReceiverParameters, builder)
                renderer.renderAnnotations(builder, function, null)
                renderer.renderVisibility(function.visibility, builder)
                renderer.renderModalityForCallable(function, builder)
                if (options.includeAdditionalModifiers) {
                    renderer.renderMemberModifiers(function, builder)
                }
                renderer.renderOverride(function, builder)
                if (options.includeAdditionalModifiers) {
                    // A modifier inherited from an overridden function is only repeated when forced.
                    val isOperator = function.isOperator &&
                        (function.overriddenDescriptors.none { (it as FunctionDescriptor).isOperator } ||
                            options.alwaysRenderModifiers)
                    val isInfix = function.isInfix &&
                        (function.overriddenDescriptors.none { (it as FunctionDescriptor).isInfix } ||
                            options.alwaysRenderModifiers)
                    renderer.renderModifier(builder, "tailrec", function.isTailrec)
                    renderer.renderModifier(builder, "suspend", function.isSuspend)
                    renderer.renderModifier(builder, "inline", function.isInline)
                    renderer.renderModifier(builder, "infix", isInfix)
                    renderer.renderModifier(builder, "operator", isOperator)
                } else {
                    // Without additional modifiers, suspend is still shown because it changes how
                    // the function can be called.
                    renderer.renderModifier(builder, "suspend", function.isSuspend)
                }
                renderer.renderMemberKind(function, builder)
                if (renderer.verbose) {
                    // These markers appear only in verbose mode and are written as inline
                    // comments, so the output still reads as a declaration.
                    if (function.isHiddenToOvercomeSignatureClash) {
                        builder.append("/*isHiddenToOvercomeSignatureClash*/ ")
                    }
                    if (function.isHiddenForResolutionEverywhereBesideSupercalls) {
                        builder.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ")
                    }
                }
            }
            builder.append(renderer.renderKeyword("fun"))
            builder.append(" ")
            renderer.renderTypeParameters(function.typeParameters, builder, true)
            renderer.renderReceiver(function, builder)
        }
        renderer.renderName(function, builder, true)
        renderer.renderValueParameters(function.valueParameters, function.hasSynthesizedParameterNames(), builder)
        renderer.renderReceiverAfterName(function, builder)
        val returnType = function.returnType
        // Return type rules. withoutReturnType suppresses the suffix entirely. Otherwise a Unit
        // return is omitted unless unitReturnType is set, and a missing type prints "[NULL]".
        // Example: fun f(): Unit gives "fun f()" by default and "fun f(): Unit" with
        // unitReturnType.
        if (!options.withoutReturnType) {
            if (!options.unitReturnType && returnType != null) {
                if (!BuiltIns.isNotNullClassOf(returnType, StandardNames.FqNames.unit)) {
                    builder.append(": ")
                    builder.append(renderer.renderType(returnType))
                }
            } else {
                builder.append(": ")
                builder.append(if (returnType == null) "[NULL]" else renderer.renderType(returnType))
            }
        }
        // The where clause comes last, after the return type, and lists the type parameter bounds
        // that were not written inline.
        renderer.renderWhereSuffix(function.typeParameters, builder)
    }

    /**
     * Renders a property getter or setter according to propertyAccessorRenderingPolicy. Ordinal 0
     * writes modifiers and "getter for " or "setter for " followed by the owning property. Ordinal
     * 1 renders the accessor as a full function. Ordinal 2 appends nothing. Any other ordinal
     * throws NoWhenBranchMatchedException.
     */
    fun renderAccessor(accessor: PropertyAccessorDescriptor, builder: StringBuilder, prefix: String) {
        val renderer = target as DeclRenderer
        val options = renderer.options
        val ordinal = options.propertyAccessorRenderingPolicy.ordinal
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw NoWhenBranchMatchedException()
                }
            } else {
                renderFunction(accessor, builder)
            }
        } else {
            renderer.renderMemberModifiers(accessor, builder)
            builder.append(prefix + " for ")
            // Needs the implementation class to reach correspondingProperty, so accessors of other
            // descriptor classes would fail this cast.
            val property = (accessor as PropertyAccessorDescriptorImpl).correspondingProperty
            DeclRenderer.renderProperty(renderer, property, builder)
        }
    }

    /**
     * Binds a service and records the connection in the map held as target, so unbindServiceSafely
     * can later unbind the same instance. It returns false without binding when the explicit
     * target package is stopped, and false when the platform refuses the bind.
     */
    fun bindServiceSafely(
        context: Context,
        callingClassName: String,
        intent: Intent,
        connection: ServiceConnection,
        flags: Int,
        executor: Executor?
    ): Boolean {
        val componentName: ComponentName? = intent.component
        // The stopped-package check needs a named component; implicit intents skip straight to
        // binding.
        if (componentName != null) {
            val packageName = componentName.packageName
            "com.google.android.gms".equals(packageName)
            try {
                // 0x200000: the application is in the stopped state
                if ((Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags and 0x200000) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.")
                    return false
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // unknown package: bind as usual
            }
        }
        val bindServiceWorked: Boolean
        // DirectServiceConnection instances are bound without touching the map, which matches the
        // untracked path in unbindServiceSafely.
        if (connection !is DirectServiceConnection) {
            @Suppress("UNCHECKED_CAST")
            val connections = target as ConcurrentHashMap<ServiceConnection, ServiceConnection>
            // putIfAbsent keeps the first registration. When an equal but separate object is
            // already stored, a warning is logged and binding continues with the new connection
            // while the map still holds the old one.
            val oldServiceConnection = connections.putIfAbsent(connection, connection)
            if (oldServiceConnection != null && connection !== oldServiceConnection) {
                Log.w(
                    "ConnectionTracker",
                    String.format(
                        "Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                        connection, callingClassName, intent.action
                    )
                )
            }
            try {
                // The executor overload exists only from Android Q onward; on older releases, or
                // with no executor, callbacks use the default overload.
                bindServiceWorked = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                    context.bindService(intent, flags, executor, connection)
                } else {
                    context.bindService(intent, connection, flags)
                }
            } catch (e: Throwable) {
                // Two-argument remove drops the entry only if it still maps to this connection, so
                // a registration made by an earlier equal connection is left in place. The
                // exception is then rethrown to the caller.
                connections.remove(connection, connection)
                throw e
            }
            // A refused bind must not leave a stale entry, or a later unbind would try to release
            // a binding that never existed.
            if (!bindServiceWorked) {
                connections.remove(connection, connection)
                return false
            }
        } else {
            bindServiceWorked = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                context.bindService(intent, flags, executor, connection)
            } else {
                context.bindService(intent, connection, flags)
            }
        }
        return bindServiceWorked
    }

    /**
     * Kind 21 returns null for declarations it cannot wrap. Other kinds render "typealias Name<T>
     * = Underlying", with annotations, visibility and modifiers in front.
     */
    override fun visitTypeAlias(typeAlias: TypeAliasDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> return null
            else -> {
                val builder = data as StringBuilder
                val renderer = target as DeclRenderer
                renderer.renderAnnotations(builder, typeAlias, null)
                val visibility = typeAlias.visibility
                renderer.renderVisibility(visibility, builder)
                renderer.renderMemberModifiers(typeAlias, builder)
                builder.append(renderer.renderKeyword("typealias"))
                builder.append(" ")
                renderer.renderName(typeAlias, builder, true)
                renderer.renderTypeParameters(typeAlias.declaredTypeParameters, builder, false)
                renderer.renderCapturedTypeParameters(typeAlias, builder)
                builder.append(" = ").append(renderer.renderType(typeAlias.underlyingType))
                return Unit
            }
        }
    }

    /**
     * Closing the menu is passed to the compat delegate held as target.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        (target as CompatDelegate).closeActionMenu(menu)
    }

    /**
     * Installs the breadcrumb writer used by onEvent; passing null disables breadcrumbs, because
     * onEvent ignores events while target is null.
     */
    override fun registerBreadcrumbHandler(handler: BreadcrumbWriter?) {
        target = handler
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
    }

    /**
     * Modules render as their name only, with no keyword in front.
     */
    override fun visitModule(module: ModuleDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> return null
            else -> {
                val builder = data as StringBuilder
                (target as DeclRenderer).renderName(module, builder, true)
                return Unit
            }
        }
    }

    /**
     * Strips the first character of the path before opening it, for example "/fonts/a.ttf" becomes
     * "fonts/a.ttf". The path must therefore not be empty, or substring throws. A missing or
     * unreadable asset returns null rather than throwing.
     */
    override fun openAsset(path: String): InputStream? {
        val assetPath = path.substring(1)
        return try {
            (target as AssetManager).open(assetPath)
        } catch (e: IOException) {
            null
        }
    }

    /**
     * In reflection mode a getter is wrapped like any function; otherwise it is rendered through
     * the accessor policy with the "getter" label.
     */
    override fun visitGetter(getter: PropertyGetterDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> return visitFunction(getter, data)
            else -> {
                val builder = data as StringBuilder
                renderAccessor(getter, builder, "getter")
                return Unit
            }
        }
    }

    /**
     * Value parameters render with their name and a space before them, through the renderer's
     * parameter routine.
     */
    override fun visitValueParameter(parameter: ValueParameterDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> return null
            else -> {
                val builder = data as StringBuilder
                (target as DeclRenderer).renderValueParameter(parameter, true, builder, true)
                return Unit
            }
        }
    }

    /**
     * Type parameters render in their top-level form, with bounds included as the renderer
     * decides.
     */
    override fun visitTypeParameter(parameter: TypeParameterDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> return null
            else -> {
                val builder = data as StringBuilder
                (target as DeclRenderer).renderTypeParameter(parameter, builder, true)
                return Unit
            }
        }
    }

    /**
     * In reflection mode, chooses a property wrapper by mutability and receiver count. Otherwise
     * it delegates text output to DeclRenderer.renderProperty.
     */
    override fun visitProperty(descriptor: PropertyDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> {
                // The cast requires Unit as data in reflection mode; callers that pass a
                // StringBuilder here get ClassCastException.
                data as Unit
                // Counts dispatch and extension receivers. Example: an extension var declared
                // inside a class has both, giving 2 and ReflectMutableProperty2; a top-level val
                // has none and gets ReflectProperty0.
                val receiverCount = (if (descriptor.dispatchReceiverParameter != null) 1 else 0) +
                    (if (descriptor.extensionReceiverParameter != null) 1 else 0)
                val isVar = descriptor.isVar
                val container = target as DeclarationContainer
                if (isVar) {
                    if (receiverCount == 0) {
                        return ReflectMutableProperty0(container, descriptor)
                    }
                    if (receiverCount == 1) {
                        return ReflectMutableProperty1(container, descriptor)
                    }
                    if (receiverCount == 2) {
                        return ReflectMutableProperty2(container, descriptor)
                    }
                } else {
                    if (receiverCount == 0) {
                        return ReflectProperty0(container, descriptor)
                    }
                    if (receiverCount == 1) {
                        return ReflectProperty1(container, descriptor)
                    }
                    if (receiverCount == 2) {
                        return ReflectProperty2(container, descriptor)
                    }
                }
                throw KotlinReflectionInternalError("Unsupported property: $descriptor")
            }
            else -> {
                val builder = data as StringBuilder
                DeclRenderer.renderProperty(target as DeclRenderer, descriptor, builder)
                return Unit
            }
        }
    }

    /**
     * A receiver parameter renders as its bare name, for example "<this>", with no type.
     */
    override fun visitReceiverParameter(descriptor: ReceiverParameterDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> return null
            else -> {
                val builder = data as StringBuilder
                builder.append(descriptor.name)
                return Unit
            }
        }
    }

    /**
     * Reflection mode wraps the function in a ReflectFunction owned by the container; getters,
     * setters and constructors reach this branch too. Text mode defers to renderFunction.
     */
    override fun visitFunction(function: FunctionDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> {
                data as Unit
                return ReflectFunction(target as DeclarationContainer, function)
            }
            else -> {
                renderFunction(function, data as StringBuilder)
                return Unit
            }
        }
    }

    /**
     * Renders a class header: annotations, visibility, modality, modifiers, keyword, name, type
     * parameters, primary constructor, supertypes and where clause. Enum entries skip visibility
     * and everything after the name.
     */
    override fun visitClass(klass: ClassDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> return null
            else -> {
                val builder = data as StringBuilder
                val renderer = target as DeclRenderer
                val isEnumEntry = klass.kind == ClassKind.ENUM_ENTRY
                if (!renderer.startFromName) {
                    val contextReceivers = klass.contextReceivers
                    renderer.renderContextReceivers(contextReceivers, builder)
                    renderer.renderAnnotations(builder, klass, null)
                    if (!isEnumEntry) {
                        renderer.renderVisibility(klass.visibility, builder)
                    }
                    // Default modality is left out where it is implied: abstract interfaces and
                    // final singletons such as objects get no modality word.
                    if ((klass.kind != ClassKind.INTERFACE || klass.modality != Modality.ABSTRACT) &&
                        (!klass.kind.isSingleton || klass.modality != Modality.FINAL)
                    ) {
                        val modality = klass.modality
                        renderer.renderModality(modality, builder, DeclRenderer.implicitModalityOf(klass))
                    }
                    renderer.renderMemberModifiers(klass, builder)
                    // Each optional modifier is written only when the renderer's modifier set
                    // enables it and the class actually has that property.
                    renderer.renderModifier(
                        builder, "inner",
                        renderer.modifiers.contains(DescriptorRendererModifier.INNER) && klass.isInner
                    )
                    renderer.renderModifier(
                        builder, "data",
                        renderer.modifiers.contains(DescriptorRendererModifier.DATA) && klass.isData
                    )
                    renderer.renderModifier(
                        builder, "inline",
                        renderer.modifiers.contains(DescriptorRendererModifier.INLINE) && klass.isInline
                    )
                    renderer.renderModifier(
                        builder, "value",
                        renderer.modifiers.contains(DescriptorRendererModifier.VALUE) && klass.isValue
                    )
                    renderer.renderModifier(
                        builder, "fun",
                        renderer.modifiers.contains(DescriptorRendererModifier.FUN) && klass.isFun
                    )
                    val keyword: String = if (klass is TypeAliasDescriptor) {
                        "typealias"
                    } else if (klass.isCompanionObject) {
                        "companion object"
                    } else {
                        // Maps the class kind ordinal to its keyword, for example ordinal 2 gives
                        // "enum class" and 5 gives "object". Any ordinal beyond 5 throws.
                        when (klass.kind.ordinal) {
                            0 -> "class"
                            1 -> "interface"
                            2 -> "enum class"
                            3 -> "enum entry"
                            4 -> "annotation class"
                            5 -> "object"
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    builder.append(renderer.renderKeyword(keyword))
                }
                // Companion objects get special naming; every other class simply renders its name
                // after a separating space.
                val isCompanion = DescriptorUtils.isCompanionObject(klass)
                val options = renderer.options
                if (!isCompanion) {
                    if (!renderer.startFromName) {
                        DeclRenderer.renderSpaceIfNeeded(builder)
                    }
                    renderer.renderName(klass, builder, true)
                } else {
                    // With renderCompanionObjectName, the text becomes "companion object of
                    // Outer". When starting from the name, the "companion object" words are added
                    // here because the keyword block above was skipped.
                    if (options.renderCompanionObjectName) {
                        if (renderer.startFromName) {
                            builder.append("companion object")
                        }
                        DeclRenderer.renderSpaceIfNeeded(builder)
                        val container = klass.containingDeclaration
                        if (container != null) {
                            builder.append("of ")
                            val name = container.name
                            builder.append(renderer.renderNameString(name, false))
                        }
                    }
                    // The default companion name is left out unless verbose. Example: "companion
                    // object Factory" keeps its name, while a companion with the default name is
                    // shown without one.
                    if (renderer.verbose || klass.name != SpecialNames.DEFAULT_NAME_FOR_COMPANION_OBJECT) {
                        if (!renderer.startFromName) {
                            DeclRenderer.renderSpaceIfNeeded(builder)
                        }
                        val name = klass.name
                        builder.append(renderer.renderNameString(name, true))
                    }
                }
                if (!isEnumEntry) {
                    val typeParameters = klass.declaredTypeParameters
                    renderer.renderTypeParameters(typeParameters, builder, false)
                    renderer.renderCapturedTypeParameters(klass, builder)
                    // Objects and other singletons never show a primary constructor, even when
                    // classWithPrimaryConstructor is set.
                    if (!klass.kind.isSingleton) {
                        if (options.classWithPrimaryConstructor) {
                            val constructor = klass.unsubstitutedPrimaryConstructor
                            if (constructor != null) {
                                builder.append(" ")
                                renderer.renderAnnotations(builder, constructor, null)
                                val constructorImpl = constructor as FunctionDescriptorImpl
                                renderer.renderVisibility(constructorImpl.visibility, builder)
                                builder.append(renderer.renderKeyword("constructor"))
                                renderer.renderValueParameters(
                                    constructorImpl.valueParameters,
                                    constructor.hasSynthesizedParameterNames(),
                                    builder
                                )
                            }
                        }
                    }
                    if (!options.withoutSuperTypes && !KotlinBuiltIns.isNothing(klass.defaultType)) {
                        val supertypes = klass.typeConstructor.supertypes
                        if (!supertypes.isEmpty() &&
                            (supertypes.size != 1 || !KotlinBuiltIns.isAnyOrNullableAny(supertypes.iterator().next()))
                        ) {
                            DeclRenderer.renderSpaceIfNeeded(builder)
                            builder.append(": ")
                            supertypes.joinTo(builder, ", ") { renderer.renderType(it) }
                        }
                    }
                    renderer.renderWhereSuffix(typeParameters, builder)
                }
                return Unit
            }
        }
    }

    /**
     * Both lock and unlock expect a ReentrantLock target, so callers must pair them on the same
     * handler.
     */
    override fun lock() {
        (target as ReentrantLock).lock()
    }

    /**
     * Writes the package header for a fragment; debug mode adds " in " followed by the module that
     * contains it.
     */
    override fun visitPackageFragment(fragment: PackageFragmentDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> return null
            else -> {
                val builder = data as StringBuilder
                val renderer = target as DeclRenderer
                renderer.renderPackageHeader(fragment.fqName, "package-fragment", builder)
                if (renderer.options.debugMode) {
                    val inBuilder = builder.append(" in ")
                    renderer.renderName(fragment.containingDeclaration, inBuilder, false)
                }
                return Unit
            }
        }
    }

    /**
     * Tries the toolbar's menu host first, then the toolbar's own item listener, which reaches the
     * window callback of the hosting action bar with feature id 0. It returns true only when one
     * of them consumes the item. A menu view with no click listener returns false.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = (target as ActionMenuView).menuItemClickListener
        var handled = false
        if (listener != null) {
            val toolbar: Toolbar = (listener as ToolbarMenuClickListener).toolbar
            val consumed: Boolean
            if (toolbar.menuHostHelper.onMenuItemSelected(item)) {
                consumed = true
            } else {
                val itemListener = toolbar.menuItemClickListener
                consumed = if (itemListener != null) {
                    ((itemListener as ActionBarItemListener).actionBar as ToolbarBarAdapter)
                        .host.windowCallback.onMenuItemSelected(0, item)
                } else {
                    false
                }
            }
            if (consumed) {
                handled = true
            }
        }
        return handled
    }

    /**
     * Continuation run once Crashlytics settings load. Null settings produce an already-completed
     * task, so nothing is sent. Otherwise logging analytics exception events and sending reports
     * run together, and the returned task completes when both finish.
     */
    override fun then(settings: Settings?): Task<Void> {
        val result: Task<Void>
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            result = Tasks.forResult(null)
        } else {
            val controller = (target as CrashTask).controller
            result = Tasks.whenAll(
                Arrays.asList(
                    controller.logAnalyticsAppExceptionEvents(),
                    controller.sendReports()
                )
            )
        }
        return result
    }

    /**
     * Converts an analytics event into a breadcrumb and queues it on the Crashlytics worker.
     * Events are ignored while no writer is registered.
     */
    override fun onEvent(params: Bundle, name: String) {
        val handler = target as BreadcrumbWriter?
        if (handler != null) {
            try {
                // The breadcrumb is the "$A$:" prefix followed by the JSON from buildEventJson,
                // for example "$A$:{"name":"x","parameters":{}}".
                val breadcrumb = "\$A\$:" + buildEventJson(params, name)
                val core = handler.core
                // The timestamp is relative to the core's start time, so a breadcrumb made 1500 ms
                // after start records 1500.
                val elapsed = System.currentTimeMillis() - core.startTime
                core.worker.queue.submit(BreadcrumbTask(core, elapsed, breadcrumb, 0))
            } catch (e: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            7 -> {
                val appBar = target as AppBarLayout
                val viewCache: WeakHashMap<*, *> = ViewHelpers.weakCache
                // Insets are stored only when the app bar fits system windows; otherwise null is
                // stored, which also clears earlier insets.
                val newInsets: WindowInsetsCompat? = if (appBar.fitsSystemWindows) insets else null
                // Relayout happens only when the stored insets actually change, so repeated
                // identical dispatches cost nothing. The insets are returned unconsumed so
                // children still receive them.
                if (!Objects.equals(appBar.lastInsets, newInsets)) {
                    appBar.lastInsets = newInsets
                    // Drawing is turned off unless the top inset is positive and the status bar
                    // foreground is set.
                    appBar.setWillNotDraw(!(appBar.statusBarForeground != null && appBar.topInset > 0))
                    appBar.requestLayout()
                }
                return insets
            }
            // Copies the system bottom, left and right insets into the bar's extra margins and
            // reapplies them; the insets pass through unchanged.
            10 -> {
                val bottomInset = insets.systemWindowInsetBottom
                val bar = target as TransientBar
                bar.extraBottomInset = bottomInset
                bar.extraLeftInset = insets.systemWindowInsetLeft
                bar.extraRightInset = insets.systemWindowInsetRight
                bar.updateMargins()
                return insets
            }
            else -> {
                // Default branch treats target as a bottom-sheet dialog and replaces its edge
                // callback so that only one callback reflects the newest insets.
                val dialog = target as SheetDialog
                val previous = dialog.edgeCallback
                if (previous != null) {
                    // Removing the previous callback first stops stale insets from still adjusting
                    // the sheet.
                    dialog.behavior.callbacks.remove(previous)
                }
                val callback = SheetEdgeCallback(dialog.sheetContainer, insets)
                dialog.edgeCallback = callback
                callback.setWindow(dialog.window)
                val behavior: BottomSheetBehavior<*> = dialog.behavior
                val current = dialog.edgeCallback
                val callbacks = behavior.callbacks
                // The contains check keeps the callback from being registered twice if it was
                // already added.
                if (!callbacks.contains(current)) {
                    callbacks.add(current)
                }
                return insets
            }
        }
    }

    /**
     * Switches between the tree and the flat result list as the query changes. Non-blank text
     * shows results, and null, empty or blank text shows the tree. The adapter is filtered on
     * every change, and false leaves default handling to the search view.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        val fragment = target as TreeSearchFragment
        if (newText != null && newText.length != 0 && !newText.isBlank()) {
            (fragment.binding.treeView as TreeView).visibility = View.GONE
            (fragment.binding.resultList as RecyclerView).visibility = View.VISIBLE
        } else {
            (fragment.binding.treeView as TreeView).visibility = View.VISIBLE
            (fragment.binding.resultList as RecyclerView).visibility = View.GONE
        }
        if (newText != null) {
            fragment.mAdapter.filterText = newText
        }
        // The filter runs even for null text, while the adapter's filterText only updates for
        // non-null input, so a null query keeps the previous filter text.
        AlertFilter(fragment.mAdapter, 3).filter(newText)
        return false
    }

    /** Submitting changes nothing that typing has not already done. */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    /**
     * Handles the loan list response. Codes 200 and 201 refresh the shared list, and any other
     * code shows the server's error body through AppManager with the listener.
     */
    override fun onResponse(call: Call<GetLoanResponse>, response: Response<GetLoanResponse>) {
        val code = response.code()
        if (code != 200 && code != 201) {
            val body: ResponseBody? = response.errorBody()
            val errorText = body!!.string()
            val listener = target as ResultListener?
            AppManager.showError(errorText, listener)
        } else {
            // The shared list is cleared before refilling, so an empty or missing body leaves it
            // empty yet still marked loaded.
            val loans = LoanStore.loans
            loans.clear()
            val loanResponse = response.body()
            if (loanResponse != null) {
                val data: List<CreditLoan>? = loanResponse.data
                if (data != null) {
                    loans.addAll(data)
                    // Sorted with ItemComparator kind 16 after every refill, so readers always see
                    // the list in that order.
                    loans.sortWith(ItemComparator(16))
                }
            }
            LoanStore.loaded = true
            val listener = target as ResultListener?
            listener?.onSuccess("")
            // When no listener was attached, the update is broadcast on the event bus instead, so
            // screens that did not start the request still learn about it.
            if (target as ResultListener? == null) {
                EventBus.instance.post("", "com.lanredor.arktrader.GetLoanReq")
            }
        }
    }

    /**
     * Success hook chosen by kind. It either sets up a screen after its data loaded or shows the
     * outcome message of a finished request.
     */
    override fun onSuccess(message: String) {
        when (kind) {
            5 -> {
                val activity = target as AddDepositRequestActivity
                // An Arabic language setting switches the navigation icon to the right-pointing
                // drawable, matching right-to-left layout.
                if (AppManager.getSelectedLanguage().equals("ar", true)) {
                    activity.binding.toolbar.setNavigationIcon(R.drawable.ic_right)
                }
                // findLast picks the last user whose account id matches, so with duplicates the
                // most recent entry wins. No match leaves the message text unchanged.
                val user: User? = UserRepository.users.findLast {
                    it.accountId == AppManager.instance.accountId
                }
                if (user != null) {
                    activity.binding.messageText.setText(user.accountString())
                }
                activity.binding.secondaryButton.setOnClickListener(activity)
                val banks = BankRepository.banks
                val names = banks.map { it.name }
                // The spinner lists bank names in repository order, so position i in the spinner
                // is index i in BankRepository.banks, which showBank and selectedBankIndex rely
                // on.
                activity.binding.bankSpinner.setItems(names)
                if (!banks.isEmpty()) {
                    activity.showBank(0)
                }
                // Each selection stores the position and refreshes the bank details, keeping
                // selectedBankIndex consistent with what is shown.
                activity.binding.bankSpinner.setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<String> { _, position, _, _ ->
                    activity.selectedBankIndex = position
                    activity.showBank(position)
                })
                // In edit mode the screen is filled from the stored request with the same id. When
                // none is found, a new DepositRequest supplies the default values.
                if (activity.requestActionType == RequestActionType.UPDATE_REQUEST) {
                    val heading = activity.getString(R.string.at_edit_fq_req_title)
                    activity.binding.toolbarTitle.setText(heading)
                    val request = DepositRequestCalls.requests.findLast {
                        it.requestId == activity.requestId
                    } ?: DepositRequest()
                    activity.depositRequest = request
                    activity.binding.amountInput.setText(request.amount.toString())
                    activity.binding.descriptionInput.setText(request.comment)
                    val bank = BankRepository.banks.findLast { it.id == request.bankId } ?: Bank()
                    activity.selectedBankIndex = BankRepository.banks.indexOf(bank)
                    // A bank that is no longer offered (index -1) leaves the selection as it is:
                    // the first bank, which the spinner shows and a submit sends.
                    if (activity.selectedBankIndex >= 0) {
                        activity.showBank(activity.selectedBankIndex)
                        activity.binding.bankSpinner.setSelectedIndex(activity.selectedBankIndex)
                    } else {
                        activity.selectedBankIndex = 0
                    }
                }
                activity.binding.submitButton.setOnClickListener(activity)
            }
            6 -> {
                AppContext.currentActivity()?.hideLoading()
                // Hides the loading indicator and shows any non-empty message, but only while the
                // fragment is still attached, so requireActivity cannot throw.
                if (message.length > 0 && (target as StatusFragment).activity != null) {
                    AppManager.showAlert((target as StatusFragment).requireActivity(), message)
                }
            }
            15 -> {
                val fragment = target as ChoicesFragment
                val items = ArrayList<Any?>()
                fragment.binding
                // Builds the list adapter with this fragment as its listener, then wires the
                // recycler view, both buttons and three observers tied to the fragment's view
                // lifecycle so they stop when the view is destroyed.
                val adapter = ESoukAdapter(1)
                adapter.mData = items
                adapter.mOutListener = fragment
                fragment.mAdapter = adapter
                val recyclerView = fragment.binding.rvEsouk
                recyclerView.setHasFixedSize(true)
                val activity = fragment.activity
                recyclerView.layoutManager = LinearLayoutManager(activity)
                recyclerView.adapter = fragment.mAdapter
                recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
                recyclerView.itemAnimator = null
                fragment.binding.btnNearBy.setOnClickListener(fragment)
                fragment.binding.btnMyItems.setOnClickListener(fragment)
                fragment.viewModel.isEmpty.observe(fragment.viewLifecycleOwner, LoadingObserver(fragment, 0))
                val results = fragment.viewModel.lResults
                val resultsOwner = fragment.viewLifecycleOwner
                val resultsAction = ListUpdateAction(fragment, 0)
                // Results and data feed different ListUpdateAction modes (0 and 1), so the same
                // fragment handles both streams separately.
                results.observe(resultsOwner, Observer { resultsAction(it) })
                val data = fragment.viewModel.lData
                val dataOwner = fragment.viewLifecycleOwner
                val dataAction = ListUpdateAction(fragment, 1)
                data.observe(dataOwner, Observer { dataAction(it) })
            }
            // Copies the cached choices into the view model's own list and republishes it, so
            // observers get a fresh value even when the list object is the same.
            16 -> {
                val viewModel = target as ChoicesViewModel
                viewModel.isEmpty.value = false
                viewModel.lChoices.clear()
                viewModel.lChoices.addAll(ChoiceCache.lChoices)
                viewModel.lData.value = viewModel.lChoices
            }
            26 -> {
                AppContext.currentActivity()?.hideLoading()
                if (message.length > 0 && (target as SummaryFragment).activity != null) {
                    AppManager.showAlert((target as SummaryFragment).requireActivity(), message)
                }
            }
            else -> {
                val activity = target as ESoukCartActivity
                activity.hideLoading()
                // A non-empty message is treated as a result to show; an empty one means the
                // booking finished, and a confirmation dialog follows.
                if (message.length > 0) {
                    activity.handleShowResult(message)
                } else {
                    UiFeedback.notifyCompleted()
                    val text = activity.getString(R.string.at_booking_done)
                    AlertDialog.Builder(activity)
                        .setTitle(AppManager.instance.appTitle)
                        .setMessage(text)
                        .setPositiveButton(android.R.string.ok, DialogButtonListener(activity, 8))
                        .show()
                }
            }
        }
    }

    /**
     * Setter counterpart of visitGetter: wrapped as a function in reflection mode, otherwise
     * rendered with the "setter" label.
     */
    override fun visitSetter(setter: PropertySetterDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> return visitFunction(setter, data)
            else -> {
                val builder = data as StringBuilder
                renderAccessor(setter, builder, "setter")
                return Unit
            }
        }
    }

    /**
     * Font load callback; target must be the collapsing text helper that requested the font.
     */
    override fun apply(typeface: Typeface) {
        val helper = target as CollapsingTextHelper
        // Sets the collapsed typeface and recalculates the layout when it changed.
        helper.setCollapsedTypeface(typeface)
    }

    /**
     * Reports the submenu opening to the window callback with feature id 108 and always returns
     * true. Nothing happens when the window has no callback.
     */
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val callback: Window.Callback? = (target as CompatDelegate).window.callback
        callback?.onMenuOpened(108, menu)
        return true
    }

    /**
     * Renders a constructor. The keyword appears when forced, for secondary constructors, or when
     * a visibility was written. With secondaryConstructorsAsPrimary, the owner name and type
     * parameters follow the keyword.
     */
    override fun visitConstructor(constructor: ConstructorDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> return visitFunction(constructor, data)
            else -> {
                val builder = data as StringBuilder
                val renderer = target as DeclRenderer
                renderer.renderAnnotations(builder, constructor, null)
                val options = renderer.options
                val visibilityRendered: Boolean
                // Constructors of sealed classes skip visibility unless renderDefaultVisibility is
                // set.
                if (options.renderDefaultVisibility || constructor.constructedClass.modality != Modality.SEALED) {
                    visibilityRendered = renderer.renderVisibility(constructor.visibility, builder)
                } else {
                    visibilityRendered = false
                }
                renderer.renderMemberKind(constructor, builder)
                val renderKeyword = options.renderConstructorKeyword
                val isPrimary = constructor.isPrimary
                // Example: a public primary constructor with no visibility written and
                // renderConstructorKeyword off gives just "(x: Int)", while a secondary one gives
                // "constructor(x: Int)".
                val keywordShown = renderKeyword || !isPrimary || visibilityRendered
                if (keywordShown) {
                    builder.append(renderer.renderKeyword("constructor"))
                }
                val owner = constructor.containingDeclaration
                if (options.secondaryConstructorsAsPrimary) {
                    if (keywordShown) {
                        builder.append(" ")
                    }
                    renderer.renderName(owner, builder, true)
                    renderer.renderTypeParameters(constructor.typeParameters, builder, false)
                }
                renderer.renderValueParameters(
                    constructor.valueParameters,
                    constructor.hasSynthesizedParameterNames(),
                    builder
                )
                // For secondary constructors, appends " : this(...)" with one slot for each
                // primary parameter that has no default and is not vararg. No such parameters
                // means no delegation text.
                if (options.renderConstructorDelegation && !isPrimary) {
                    val primary = constructor.constructedClass.unsubstitutedPrimaryConstructor
                    if (primary != null) {
                        val primaryParameters = (primary as FunctionDescriptorImpl).valueParameters
                        val withoutDefault = ArrayList<ValueParameterDescriptor>()
                        for (parameter in primaryParameters) {
                            if (!parameter.declaresDefaultValue() && parameter.varargElementType == null) {
                                withoutDefault.add(parameter)
                            }
                        }
                        if (!withoutDefault.isEmpty()) {
                            builder.append(" : ")
                            builder.append(renderer.renderKeyword("this"))
                            builder.append(withoutDefault.joinToString(", ", "(", ")") { "" })
                        }
                    }
                }
                if (options.secondaryConstructorsAsPrimary) {
                    renderer.renderWhereSuffix(constructor.typeParameters, builder)
                }
                return Unit
            }
        }
    }

    /**
     * Writes the package header; debug mode adds " in context of " followed by the module.
     */
    override fun visitPackageView(packageView: PackageViewDescriptor, data: Any?): Any? {
        when (kind) {
            21 -> return null
            else -> {
                val builder = data as StringBuilder
                val renderer = target as DeclRenderer
                renderer.renderPackageHeader(packageView.fqName, "package", builder)
                if (renderer.options.debugMode) {
                    val inBuilder = builder.append(" in context of ")
                    renderer.renderName(packageView.module, inBuilder, false)
                }
                return Unit
            }
        }
    }

    /**
     * Convenience bind that uses the context's class name as the caller label and passes no
     * executor.
     */
    fun bindServiceForContext(context: Context, intent: Intent, connection: ServiceConnection, flags: Int): Boolean {
        return bindServiceSafely(context, context.javaClass.name, intent, connection, flags, null)
    }

    override fun unlock() {
        (target as ReentrantLock).unlock()
    }

    /**
     * Looks up the generated companion for a model class in the schema's companion map, which must
     * be a LinkedHashMap. A class missing from the schema throws IllegalStateException.
     */
    fun getMediator(clazz: KClass<*>): ObjectCompanion {
        val mediator = ((target as SchemaConfiguration).companionMap as LinkedHashMap<*, *>)[clazz] as ObjectCompanion?
        if (mediator == null) {
            throw IllegalStateException("$clazz not part of this configuration schema")
        }
        return mediator
    }

    /**
     * Dynamic classes get generic holders, and any other class is created through its schema
     * companion, so it must be part of the configuration.
     */
    fun newInstance(clazz: KClass<*>): ObjectReferenceOwner {
        val instance: ObjectReferenceOwner
        if (clazz == DynamicObject::class) {
            instance = RealmObjectHolder()
        } else if (clazz == DynamicMutableRealmObject::class) {
            instance = DynamicMutableRealmEntity()
        } else if (clazz == DynamicUnmanagedObject::class) {
            instance = DynamicMutableRealmEntity()
        } else {
            val created = getMediator(clazz).io_realm_kotlin_newInstance()
            instance = created as ObjectReferenceOwner
        }
        return instance
    }

    companion object {
        @JvmField
        var instance: ActionHandler? = null

        @Volatile
        @JvmField
        var lazyInstance: ActionHandler? = null

        @JvmField
        val EMPTY_TELEMETRY: RootTelemetryConfiguration = RootTelemetryConfiguration(0, false, false, 0, 0)

        @JvmField
        val LOCK: Any = Any()

        /**
         * Synchronized on the companion object, so concurrent first calls create a single handler;
         * its target stays null.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): ActionHandler {
            if (instance == null) {
                instance = ActionHandler(0, false)
            }
            return instance!!
        }

        /**
         * Double-checked creation on LOCK, with lazyInstance volatile, so the first call builds
         * one kind 1 handler with a tracking map and later calls skip the lock.
         */
        @JvmStatic
        fun getLazyInstance(): ActionHandler {
            if (lazyInstance == null) {
                synchronized(LOCK) {
                    if (lazyInstance == null) {
                        lazyInstance = ActionHandler(1)
                    }
                }
            }
            val current = lazyInstance
            Preconditions.checkNotNull(current)
            return current!!
        }

        /**
         * Serialises the bundle as {"name": name, "parameters": {...}}. Example: name "buy" with
         * value=5 gives {"name":"buy","parameters":{"value":5}}. JSONObject.put throws
         * JSONException for values it rejects, which onEvent catches.
         */
        @JvmStatic
        fun buildEventJson(bundle: Bundle, name: String): String {
            val json = JSONObject()
            val paramsObject = JSONObject()
            for (attr in bundle.keySet()) {
                paramsObject.put(attr, bundle.get(attr))
            }
            json.put("name", name)
            json.put("parameters", paramsObject)
            return json.toString()
        }
    }
}
