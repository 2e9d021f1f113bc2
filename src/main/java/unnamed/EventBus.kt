/*
 * Keeps one listener list per action name, guarded by the instance lock; register skips a listener
 * that is already in the list, so each listener hears each post once.
 */
package unnamed

import android.os.Handler
import android.os.Looper

/**
 * The app's named events (e.g. "com.lanredor.arktrader.GetOpenPositions"): each payload posted under a
 * name reaches the listeners registered under it, on the main thread.
 */
class EventBus private constructor() {

    fun interface Listener {
        fun onEvent(payload: Any?)
    }

    private val listeners = HashMap<String, MutableList<Listener>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Synchronized
    fun register(action: String, listener: Listener) {
        val registered = listeners.getOrPut(action) { ArrayList() }
        if (listener !in registered) {
            registered.add(listener)
        }
    }

    @Synchronized
    fun unregister(action: String, listener: Listener) {
        listeners[action]?.remove(listener)
    }

    fun post(payload: Any?, action: String) {
        // Copying under the lock lets listeners register or unregister during delivery, and an
        // action with no list returns at once; off the main thread, delivery runs later in a
        // posted message.
        val targets = synchronized(this) { listeners[action]?.toList() } ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            targets.forEach { it.onEvent(payload) }
        } else {
            mainHandler.post { targets.forEach { it.onEvent(payload) } }
        }
    }

    companion object {
        @JvmField
        val instance = EventBus()
    }
}
