package unnamed

import com.facebook.internal.Utility
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import org.json.JSONArray

/**
 * Stands for Facebook's `instrument.crashreport.CrashHandler`, whose constructor and instance are
 * private: the default uncaught-exception handler that saves a report for crashes inside the SDK,
 * then passes every exception on to the handler it replaced.
 */
class CrashHandler(private val previousHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        if (InstrumentUtility.isSDKRelatedException(throwable)) {
            ExceptionAnalyzer.execute(throwable)
            InstrumentData.Builder.build(throwable, InstrumentData.Type.CrashReport).save()
        }
        previousHandler?.uncaughtException(thread, throwable)
    }

    companion object {
        @JvmField
        val LOCK = Any()

        @JvmField
        var instance: CrashHandler? = null

        /**
         * Sends the crash reports saved by earlier runs (the SDK's private `sendExceptionReports`) and
         * deletes them once the server accepted them.
         */
        @JvmStatic
        fun sendExceptionReports() {
            if (Utility.isDataProcessingRestricted) {
                return
            }
            val reports = InstrumentUtility.listExceptionReportFiles()
                .map { InstrumentData.Builder.load(it) }
                .filter { it.isValid }
            if (reports.isEmpty()) {
                return
            }
            val array = JSONArray()
            reports.forEach { array.put(it) }
            InstrumentUtility.sendReports("crash_reports", array) { response ->
                if (response.error == null && response.jsonObject?.optBoolean("success") == true) {
                    reports.forEach { it.clear() }
                }
            }
        }
    }
}
