package unnamed

import android.os.Bundle

/**
 * Stands for Play services measurement's session manager: its worker-thread checks, its stored
 * session state, its log and the analytics it records into.
 */
interface SessionTracker {
    val service: Any

    fun checkOnWorkerThread()
    fun checkInitialized()
    fun preferences(): Preferences
    fun logger(): Logger
    fun analytics(): Analytics

    /** The stored session state. */
    interface Preferences {
        val sessionPending: Flag
        val lastActiveTime: LongValue
        val sessionId: LongValue
        val referrer: StringValue

        fun isSessionExpired(timeMs: Long): Boolean
    }

    interface Flag {
        fun setFlag(value: Boolean)
        fun getFlag(): Boolean
    }

    interface LongValue {
        fun setLong(value: Long)
    }

    interface StringValue {
        fun getString(): String?
    }

    interface Logger {
        val debug: Channel
        val warning: Channel
    }

    /** One log level. */
    interface Channel {
        fun log(message: String)
        fun logValue(value: Any?, message: String)
    }

    interface Analytics {
        fun recordUserProperty(timeMs: Long, value: Long, origin: String, name: String)
        fun recordEvent(timeMs: Long, params: Bundle, origin: String, name: String)
    }
}
