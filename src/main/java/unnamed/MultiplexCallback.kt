/*
 * One object serves a dozen unrelated callback interfaces. The integer kind fixed at construction
 * and the untyped target decide which behaviour applies. Each override casts target to the type it
 * needs, so an instance built for one role throws ClassCastException if it is called through
 * another. Layout callbacks read padding and decorated child edges from a RecyclerView layout
 * manager, or collapsed sizes from an extended floating action button. Result listeners hide
 * loading indicators and report errors by kind, search listeners filter fragment adapters, and the
 * builder setters return this unchanged until build hands back target.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.content.Intent
import android.content.SharedPreferences
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.FacebookSdk
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.ResetPasswordActivity
import com.lanredor.arktrader.view.fragment.HistoryFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import io.realm.kotlin.internal.interop.CapiT
import io.realm.kotlin.internal.interop.LongPointerWrapper
import io.realm.kotlin.internal.interop.NotificationCallback
import io.realm.kotlin.internal.interop.realmcJNI
import java.util.concurrent.ConcurrentHashMap
import com.google.common.base.Supplier
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality

/**
 * Callback shared by several screens and helpers: [kind] selects the behaviour,
 * [target] holds the object the callback works on.
 */
class MultiplexCallback : FunctionCopyBuilder,
    ChildBoundsCallback,
    CollapsedSizeSpec,
    OptionSelectListener,
    NeighborSource,
    ItemClickHandler,
    Supplier<Any?>,
    MenuBuilder.Callback,
    AnnotationValueVisitor,
    NotificationCallback,
    SearchView.OnQueryTextListener,
    ResultListener {

    /**
     * Fixed at construction. It selects branches only in onFailure, onSuccess, onQueryTextChange
     * and the single-argument constructor; every other method ignores it.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable and untyped. It must hold an object of the type the invoked method casts to, or that
     * method throws before doing any work.
     */
    @JvmField
    var target: Any? = null

    /**
     * Pairs any object with any kind; nothing checks that the two match.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 18 opens the SDK's access-token preferences with mode 0 (Context.MODE_PRIVATE),
        // kind 28 leaves target null, and every other kind starts with an empty ConcurrentHashMap
        // that get later returns.
        when (kind) {
            18 -> {
                val sharedPreferences: SharedPreferences = FacebookSdk.getApplicationContext()
                    .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0)
                target = sharedPreferences
            }
            28 -> {
            }
            else -> {
                target = ConcurrentHashMap<Any, Any>()
            }
        }
    }

    /**
     * Only the EditText is kept, as target, under kind 17; the layout, button and text view
     * arguments are not stored.
     */
    constructor(layout: ConstraintLayout?, button: Button?, editText: EditText?, view: TextView?) {
        this.kind = 17
        this.target = editText
    }

    /**
     * Kind 0, with the text view held inside a TextViewWrapper rather than directly.
     */
    constructor(view: TextView) {
        this.kind = 0
        this.target = TextViewWrapper(view)
    }

    /**
     * Like the other FunctionCopyBuilder setters, this records nothing and returns this, so a
     * chain of setters ends at build, which yields target as it was.
     */
    override fun setHidden(): FunctionCopyBuilder {
        return this
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
    }

    /**
     * Together with parentEnd this gives the horizontal content range: width 1080 with paddings 16
     * and 24 gives 16 to 1056.
     */
    override fun parentStart(): Int {
        return (target as RecyclerView.LayoutManager).paddingLeft
    }

    /**
     * Includes decorations and the margin, so the span covers all the space the child occupies:
     * decorated right 300 plus margin 8 gives 308.
     */
    override fun childEnd(view: View): Int {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        return (target as RecyclerView.LayoutManager).getDecoratedRight(view) + layoutParams.rightMargin
    }

    /**
     * Square params, collapsed size on both sides, matching getWidth and getHeight.
     */
    override fun layoutParams(): ViewGroup.LayoutParams {
        val button = target as ExtendedFloatingActionButton
        return ViewGroup.LayoutParams(button.collapsedSizePx, button.collapsedSizePx)
    }

    override fun setSynthesized(): FunctionCopyBuilder {
        return this
    }

    override fun setPreserveSource(): FunctionCopyBuilder {
        return this
    }

    override fun setAdditionalAnnotations(additionalAnnotations: AnnotationSet): FunctionCopyBuilder {
        return this
    }

    override fun setDropOriginal(): FunctionCopyBuilder {
        return this
    }

    /**
     * Target must be a CacheEditor whose cache is an LruDiskCache. Committing and reading back run
     * under the cache's lock, so no other code holding that lock can change the entry between the
     * two steps. Returns null when the lookup finds no snapshot.
     */
    fun commitAndOpen(): SnapshotHandle? {
        val editor = target as CacheEditor
        val cache = editor.cache as LruDiskCache
        val snapshot: CacheSnapshot? = synchronized(cache) {
            editor.complete(true)
            cache.get((editor.entry as CacheEntry).key)
        }
        return if (snapshot != null) SnapshotHandle(snapshot) else null
    }

    /**
     * Builds a JVM binary name, with nested classes separated by '$'. Relative name Outer.Inner in
     * package a.b gives a.b$Outer$Inner's form a.b.Outer$Inner; the root package gives just
     * Outer$Inner. Returns null if the target class loader cannot load it or the factory rejects
     * it; otherwise the result is wrapped with kind 9.
     */
    fun findClass(classId: ClassIdentifier, jvmMetadataVersion: MetadataVersion): MultiplexCallback? {
        val relativeName = classId.relativeName.asString().replace('.', '$')
        val packageName = classId.packageName
        val klass = Utils.tryLoadClass(
            if (!packageName.isRoot()) "$packageName.$relativeName" else relativeName,
            target as ClassLoader
        )
        if (klass != null) {
            val kotlinClass = KotlinClassFactory.create(klass)
            if (kotlinClass != null) {
                return MultiplexCallback(kotlinClass, 9)
            }
        }
        return null
    }

    override fun setVisibility(visibility: VisibilityLevel): FunctionCopyBuilder {
        return this
    }

    override fun setCopyOverrides(): FunctionCopyBuilder {
        return this
    }

    /**
     * Every setter call before this was ignored, so the result is exactly the object in target.
     */
    override fun build(): FunctionInfo {
        return target as FunctionInfoImpl
    }

    /**
     * Stores the new mode on the fragment and in preferences, then re-applies the period filter
     * before notifying the adapter, so the redraw shows filtered rows; the title is unused.
     */
    override fun onOptionSelected(position: Int, title: String) {
        val fragment = target as HistoryFragment
        fragment.setHistoryMode(position)
        fragment.historyModeIndex = position
        AppContext.prefs().push("HISTORY_MODE_INDEX", position)
        fragment.applyPeriodFilter()
        fragment.getAdapter().notifyDataSetChanged()
    }

    override fun setTypeParameters(parameters: List<*>): FunctionCopyBuilder {
        return this
    }

    override fun setValueParameters(parameters: List<*>): FunctionCopyBuilder {
        return this
    }

    /**
     * Each supertype contributes its classifier's original only when that is a ClassSymbol. Other
     * classifiers and null classifiers are skipped, and the list keeps the supertypes' order.
     */
    override fun neighbors(node: Any?): Iterable<*> {
        val supertypes: Collection<*> = (node as ClassSymbol).getTypeConstructor().getSupertypes()
        val list = ArrayList<ClassSymbol>()
        for (item in supertypes) {
            val type = item as TypeRef
            val classifier = type.getConstructor().getClassifier()
            var mapped: ClassSymbol? = null
            val original = classifier?.getOriginal()
            val superclass = if (original is ClassSymbol) original else null
            if (superclass != null) {
                // Prefer the mapped class when the mapping knows one
                mapped = (target as JavaAnalogueMap).javaAnalogue(superclass)
                if (mapped == null) {
                    mapped = superclass
                }
            }
            if (mapped != null) {
                list.add(mapped)
            }
        }
        return list
    }

    /**
     * The position is ignored; the item is selected with -1 and false is returned whatever select
     * does.
     */
    override fun onItemClick(container: ItemContainer?, item: ContainerItem, position: Int): Boolean {
        (target as ItemSelector).select(item, -1)
        return false
    }

    /**
     * Hands out target as is, such as the preferences for kind 18 or the map for default kinds.
     */
    override fun get(): Any? {
        return target
    }

    /**
     * Throws NullPointerException through !! when the layout manager has no child at that index.
     */
    override fun getChildAt(index: Int): View {
        return (target as RecyclerView.LayoutManager).getChildAt(index)!!
    }

    override fun getHeight(): Int {
        return (target as ExtendedFloatingActionButton).collapsedSizePx
    }

    override fun getWidth(): Int {
        return (target as ExtendedFloatingActionButton).collapsedSizePx
    }

    override fun onOptionTitle(title: String) {
    }

    override fun visitEnd() {
    }

    override fun visitClassLiteral(name: SimpleName?, value: kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue?) {
    }

    /**
     * Only an array argument named "b" gets a nested visitor; returning null for any other name
     * tells the caller to skip that array.
     */
    override fun visitArray(name: SimpleName): ArrayValueVisitor? {
        if ("b" == name.asString()) {
            return NestedArrayVisitor(this, 2)
        }
        return null
    }

    override fun paddingStart(): Int {
        return (target as ExtendedFloatingActionButton).collapsedPaddingPx
    }

    override fun parentEnd(): Int {
        val manager = target as RecyclerView.LayoutManager
        return manager.width - manager.paddingRight
    }

    /**
     * Forwards to the navigation view's listener only when one is set, and returns false even if
     * the listener handled the item.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = (target as BottomNavigationView).selectedListener
        if (listener != null) {
            listener.onNavigationItemSelected(item)
        }
        return false
    }

    override fun paddingEnd(): Int {
        return (target as ExtendedFloatingActionButton).collapsedPaddingPx
    }

    /**
     * The pointer received here is cloned, and the wrapper passed on holds that clone rather than
     * the pointer given to this call.
     */
    override fun onChange(pointer: Long) {
        val clone = realmcJNI.realm_clone(pointer)
        @Suppress("UNCHECKED_CAST")
        (target as io.realm.kotlin.internal.interop.Callback<LongPointerWrapper<CapiT>>).onChange(LongPointerWrapper(clone, true))
    }

    /**
     * Kinds 12, 16 and 26 all report the error through AppManager and hide a loading indicator, in
     * differing order; any other kind treats target as ResetPasswordActivity and only hides its
     * progress bar.
     */
    override fun onFailure(e: Throwable) {
        when (kind) {
            12 -> {
                AppManager.instance.handleError(e, null)
                (target as MainActivity).hideLoading()
            }
            16 -> {
                AppContext.currentActivity()?.hideLoading()
                AppManager.instance.handleError(e, null)
            }
            26 -> {
                ((target as LoadingViews).progressBar as ProgressBar).visibility = View.GONE
                AppManager.instance.handleError(e, null)
            }
            else -> {
                val activity = target as ResetPasswordActivity
                (activity.resetPasswordBinding.progressBar as ProgressBar).visibility = View.GONE
            }
        }
    }

    /**
     * A null query leaves the stored filter text unchanged but is still passed to the filter.
     * Returning false leaves SearchView's default handling in place.
     */
    override fun onQueryTextChange(query: String?): Boolean {
        when (kind) {
            11 -> {
                val fragment = target as SearchFragment
                if (query != null) {
                    fragment.mAdapter.filterText = query
                }
                AlertFilter(fragment.mAdapter, 5).filter(query)
                return false
            }
            else -> {
                val fragment = target as QuotesFragment
                if (query != null) {
                    fragment.mAdapter.filterText = query
                    fragment.mSimpleAdapter.filterText = query
                }
                // Only the adapter on screen is filtered, chosen by isAdvanced.
                if (fragment.isAdvanced) {
                    AlertFilter(fragment.mAdapter, 7).filter(query)
                } else {
                    AlertFilter(fragment.mSimpleAdapter, 8).filter(query)
                }
                return false
            }
        }
    }

    /** Submitting does nothing more than typing did: the list is already filtered. */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /**
     * Per-kind success handling mirrors onFailure: each branch hides the indicator it owns.
     */
    override fun onSuccess(message: String) {
        when (kind) {
            12 -> {
                (target as MainActivity).hideLoading()
            }
            16 -> {
                AppContext.currentActivity()?.hideLoading()
                // The comparison ignores case but includes the trailing newline: "close market
                // done successfully.\n" is suppressed, while the same text without the newline is
                // shown.
                if (message.length > 0 && !message.equals("Close Market Done Successfully.\n", ignoreCase = true)) {
                    (target as TradeScreen).showMessage(message)
                }
            }
            26 -> {
                ((target as LoadingViews).progressBar as ProgressBar).visibility = View.GONE
            }
            else -> {
                val activity = target as ResetPasswordActivity
                // Exact, case-sensitive match. Only then is a toast shown and the login screen
                // started; any other text is shown as an alert. The progress bar is hidden in both
                // cases.
                if (message == "succeed") {
                    Toast.makeText(activity, "Reset Password Success", Toast.LENGTH_SHORT).show()
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    AppManager.showAlert(activity, message)
                }
                (activity.resetPasswordBinding.progressBar as ProgressBar).visibility = View.GONE
            }
        }
    }

    override fun visitEnum(name: SimpleName?, enumClassId: ClassIdentifier?, entryName: SimpleName?) {
    }

    /**
     * Mirror of childEnd: decorated left 40 minus margin 8 gives 32.
     */
    override fun childStart(view: View): Int {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        return (target as RecyclerView.LayoutManager).getDecoratedLeft(view) - layoutParams.leftMargin
    }

    override fun setReturnType(type: TypeRef): FunctionCopyBuilder {
        return this
    }

    override fun visit(name: SimpleName?, value: Any?) {
    }

    override fun setSignatureChange(): FunctionCopyBuilder {
        return this
    }

    override fun setModality(modality: Modality?): FunctionCopyBuilder {
        return this
    }

    override fun setKind(kind: CallableMemberDescriptor.Kind?): FunctionCopyBuilder {
        return this
    }

    override fun setReceiverParameter(receiver: ReceiverDescriptor?): FunctionCopyBuilder {
        return this
    }

    /**
     * Returning null means nested annotation arguments are not visited.
     */
    override fun visitAnnotation(classId: ClassIdentifier?, name: SimpleName?): AnnotationValueVisitor? {
        return null
    }

    override fun setOwner(owner: ClassSymbol): FunctionCopyBuilder {
        return this
    }

    override fun setName(name: SimpleName): FunctionCopyBuilder {
        return this
    }
}
