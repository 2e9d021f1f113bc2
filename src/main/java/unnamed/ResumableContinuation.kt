package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation

/** Stands for kotlinx.coroutines' `CancellableContinuationImpl`: a resume mode, its delegate, a state and a decision word. */
class ResumableContinuation(@JvmField val resumeMode: Int, @JvmField val delegate: Continuation<*>) {
    @Volatile
    @JvmField
    var state: Any? = ContinuationStates.active

    // UNDECIDED with no index, as kotlinx starts it.
    @Volatile
    @JvmField
    var decision: Int = 536870911

    /** Leaves the parent job; these continuations are made without one, so nothing is held. */
    fun detach() {
    }

    companion object {
        @JvmField
        val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(ResumableContinuation::class.java, Any::class.java, "state")

        @JvmField
        val decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(ResumableContinuation::class.java, "decision")
    }
}
