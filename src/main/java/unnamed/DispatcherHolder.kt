package unnamed

import kotlinx.coroutines.CoroutineDispatcher

/** Stands for Realm Kotlin's internal DispatcherHolder: a coroutine dispatcher that is closed with its owner. */
interface DispatcherHolder {
    fun dispatcher(): CoroutineDispatcher

    fun close()
}
