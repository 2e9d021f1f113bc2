package unnamed

import android.os.Bundle

/** Stands for Play services measurement's event logger: logs one named event of a namespace. */
interface EventLogger {
    fun logEvent(nameSpace: String?, name: String, bundle: Bundle?)
}
