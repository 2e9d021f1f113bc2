package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** Stands for kotlinx.coroutines' `DispatchedContinuation`, with the slot of its reusable cancellable continuation. */
abstract class DispatchedCall {
    @Volatile
    @JvmField
    var reusable: Any? = null

    companion object {
        @JvmField
        val reusableUpdater = AtomicReferenceFieldUpdater.newUpdater(DispatchedCall::class.java, Any::class.java, "reusable")
    }
}
