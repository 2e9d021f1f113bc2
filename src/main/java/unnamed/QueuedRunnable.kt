package unnamed

import android.os.Bundle
import android.util.Log

/**
 * Stands for Play services measurement's queued event (kind 6): when it runs on the measurement
 * thread, the event of that namespace is written to the measurement log.
 */
class QueuedRunnable(
    private val logger: AppDelegate,
    private val nameSpace: String?,
    private val name: String,
    private val bundle: Bundle?,
    private val kind: Int
) : Runnable {
    override fun run() {
        Log.v("FA", "Logging event: origin=$nameSpace, name=$name, params=$bundle")
    }
}
