package unnamed

/** Stands for kotlinx.coroutines' `CompletedContinuation`: the result of a continuation and the cause it was cancelled with. */
class FinishedState(@JvmField val result: Any?, @JvmField val cancelCause: Throwable?)
