package unnamed

import com.facebook.internal.instrument.anrreport.ANRHandler
import java.util.concurrent.atomic.AtomicBoolean

/** Stands for Facebook's `anrreport.ANRHandler`, whose once-only flag is private. */
object AnrHandler {
    @JvmField
    val started = AtomicBoolean(false)

    /** Sends the ANR reports saved by earlier runs. */
    @JvmStatic
    fun sendExistingReports() {
        ANRHandler.sendANRReports()
    }
}
