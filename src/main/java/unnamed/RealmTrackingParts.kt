package unnamed

import io.realm.kotlin.internal.interop.LongPointerWrapper
import io.realm.kotlin.internal.interop.NativePointer

/*
 * Stand-ins for the realm-kotlin library-base internals (not a dependency of this build) that
 * CallbackHolder's copies of its VersionTracker (kind 11) and notifier callback name.
 */

/** A realm whose references are tracked (realm-kotlin's BaseRealmImpl). */
open class TrackedRealm

/** A logger with a context prefix (realm-kotlin's ContextLogger). */
open class ContextLogger(val context: String = "") {
    open fun debug(message: String) {
        android.util.Log.d("REALM", if (context.isEmpty()) message else "[$context] $message")
    }
}

/** An atomic reference (atomicfu's AtomicRef). */
class AtomicValue(initial: Any?) {
    private val ref = java.util.concurrent.atomic.AtomicReference(initial)
    var value: Any?
        get() = ref.get()
        set(v) = ref.set(v)
}

object Atomics {
    @JvmStatic
    fun atomic(initial: Any?): AtomicValue = AtomicValue(initial)
}

/** A realm version, for log lines. */
data class VersionLabel(val version: Any?)

/** A live realm reference and its native pointer. */
class RealmReferenceHandle(val pointer: NativePointer<*>, val version: Long)

object VersionFormatter {
    @JvmStatic
    fun describe(reference: RealmReferenceHandle): String = VersionLabel(reference.version).toString()
}

/** A link to a realm object that may be resolved in a newer version of its realm. */
interface RealmObjectLink {
    fun isManaged(): Boolean
    fun resolveIn(realm: Any?): Any?
}

/** Receives the resolved object and the native change set. */
interface ChangeHandler {
    fun handle(resolved: Any?, changes: LongPointerWrapper<*>)
}
