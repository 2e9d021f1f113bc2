package unnamed

import android.app.ActivityManager
import android.content.Context
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.anrreport.ANRDetector
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** Stands for Facebook's `anrreport.ANRDetector`, whose scheduler and check are private. */
object AnrDetector {
    @JvmField
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /** Looks for an app-not-responding state of this process and saves a report for it. */
    @JvmField
    val checkTask = Runnable {
        val manager = FacebookSdk.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        ANRDetector.checkProcessError(manager)
    }
}
