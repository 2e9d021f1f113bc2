package unnamed

/** Stands for kotlinx.coroutines' `Active` state of a cancellable continuation that has not completed. */
object ContinuationStates {
    @JvmField
    val active: Any = object {
        override fun toString() = "Active"
    }
}
