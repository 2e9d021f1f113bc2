package unnamed

import android.animation.ValueAnimator
import android.util.Log
import android.view.View
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppState
import com.facebook.internal.FeatureManager.Feature
import com.google.firebase.concurrent.UiExecutor
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One class serves many callbacks and kind chooses the behaviour. In each method the else branch
 * catches every kind not listed there, so a new kind silently gets that method's default.
 */
class ActionDispatcher(val kind: Int) : AnimationApplier, FeatureCallback, PayloadTransformer, FailureListener,
    TaskContinuation, ResultCallback, ComponentFactory, DispatchTarget {

    /**
     * Kind 28 moves the view horizontally and every other kind moves it vertically. The animated
     * value must be a Float or the cast throws.
     */
    override fun onAnimate(animator: ValueAnimator, view: View) {
        when (kind) {
            28 -> {
                view.translationX = animator.animatedValue as Float
            }
            else -> {
                view.translationY = animator.animatedValue as Float
            }
        }
    }

    /**
     * An IOException is swallowed, so the result holds whatever bytes were written before the
     * failure, possibly none.
     */
    override fun apply(o: Any?): Any {
        val payload = o as ReportPayload
        val encoder = JsonCodec.ENCODER
        val out = ByteArrayOutputStream()
        try {
            encoder.encode(payload, out)
        } catch (e: IOException) {
        }
        return out.toByteArray()
    }

    override fun onCompleted(enabled: Boolean) {
        when (kind) {
            2 -> {
                // Registers feature checks whose callbacks are dispatchers of kinds 23, 24 and 25.
                // Kind 25 has no case of its own and lands in the else branch.
                if (enabled && BuildChecker.isEnabled()) {
                    FeatureChecker.checkFeature(ActionDispatcher(23), Feature.CrashReport)
                    FeatureChecker.checkFeature(ActionDispatcher(24), Feature.ErrorReport)
                    FeatureChecker.checkFeature(ActionDispatcher(25), Feature.AnrReport)
                }
            }
            3 -> {
                // Skipped once the feature has been recorded as crashing. A new failure is
                // recorded the same way instead of propagating.
                if (enabled && !CrashUtils.isObjectCrashing(CrashReportFeature::class.java)) {
                    try {
                        val task = CrashReportTask()
                        TaskRegistry.tasks.add(task)
                        TaskRegistry.update()
                    } catch (e: Throwable) {
                        CrashUtils.handleThrowable(CrashReportFeature::class.java, e)
                    }
                }
            }
            // Kinds 4 to 6 only ever set their flag to true; a false result leaves it unchanged.
            4 -> {
                if (enabled) {
                    CrashReporter.kindFourEnabled = true
                }
            }
            5 -> {
                if (enabled) {
                    CrashReporter.kindFiveEnabled = true
                }
            }
            6 -> {
                if (enabled) {
                    CrashReporter.kindSixEnabled = true
                }
            }
            23 -> {
                if (enabled) {
                    // Install the crash handler only once
                    synchronized(CrashHandler.LOCK) {
                        if (BuildChecker.isEnabled()) {
                            ExceptionAnalysis.enable()
                        }
                        if (CrashHandler.instance != null) {
                            Log.w("y20", "Already enabled!")
                        } else {
                            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                            CrashHandler.instance = CrashHandler(previousHandler)
                            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance)
                        }
                    }
                    if (FeatureChecker.isEnabled(Feature.CrashShield)) {
                        CrashShield.enabled = true
                        if (BuildChecker.isEnabled() && !RestrictionUtils.isDataProcessingRestricted()) {
                            val reportDir = CrashFileUtils.reportDirectory()
                            val files: Array<File> = if (reportDir == null) {
                                arrayOf()
                            } else {
                                // listFiles returns null on an I/O error or when the path is not a
                                // directory; that case is treated as no files.
                                reportDir.listFiles(FileNameFilter(7)) ?: arrayOf()
                            }
                            val requests = ArrayList<ReportRequest>()
                            for (file in files) {
                                val report: CrashShieldState = ReportParser.load(file)
                                // Invalid reports produce no request.
                                if (report.isValid()) {
                                    val params = JSONObject()
                                    try {
                                        params.put("crash_shield", report.toString())
                                        requests.add(
                                            RequestFactory.newPostRequest(
                                                null,
                                                String.format("%s/instruments", CrashReporter.applicationId()),
                                                params,
                                                RequestCallback(report, 2)
                                            )
                                        )
                                    } catch (e: JSONException) {
                                        // a report that cannot be serialized is skipped
                                    }
                                }
                            }
                            // No batch is created or executed when there is nothing to upload.
                            if (!requests.isEmpty()) {
                                val requestBatch = ReportUploadBatch(requests)
                                BatchValidator.validate(requestBatch)
                                ReportUploadTask(requestBatch).executeOnExecutor(CrashReporter.executor())
                            }
                        }
                        CrashUtils.enabled = true
                    }
                    FeatureChecker.isEnabled(Feature.ThreadCheck)
                }
            }
            24 -> {
                if (enabled) {
                    if (BuildChecker.isEnabled() && !RestrictionUtils.isDataProcessingRestricted()) {
                        val reportDir = CrashFileUtils.reportDirectory()
                        val files: Array<File> = if (reportDir == null) {
                            arrayOf()
                        } else {
                            reportDir.listFiles(FileNameFilter(4))
                        }
                        val reports = ArrayList<ErrorReport>()
                        for (file in files) {
                            val report = ErrorReport()
                            val name = file.name
                            report.filename = name
                            val json = CrashFileUtils.readReport(name)
                            if (json != null) {
                                // A missing timestamp becomes 0. A report is kept only if it has
                                // an error message.
                                report.timestamp = json.optLong("timestamp", 0L)
                                report.errorMessage = json.optString("error_message", null)
                            }
                            if (report.errorMessage != null && report.timestamp != null) {
                                reports.add(report)
                            }
                        }
                        // Sorting happens before the cap, so the comparator decides which reports
                        // survive it.
                        reports.sortWith(ReportComparator(5))
                        val jsonArray = JSONArray()
                        // at most 1000 reports are sent
                        var index = 0
                        // For example, with 1500 valid reports only the first 1000 after sorting
                        // go into the array.
                        while (index < reports.size && index < 1000) {
                            jsonArray.put(reports[index])
                            index++
                        }
                        CrashFileUtils.sendReports("error_reports", jsonArray, RequestCallback(reports, 1))
                    }
                }
            }
            else -> {
                // Reached by kind 25 and by any other kind not listed above.
                if (enabled) {
                    // Start ANR detection only once
                    synchronized(AnrHandler::class.java) {
                        if (!CrashUtils.isObjectCrashing(AnrHandler::class.java)) {
                            try {
                                // getAndSet lets only the first caller through, and the flag stays
                                // set even if the steps below throw.
                                if (!AnrHandler.started.getAndSet(true)) {
                                    if (BuildChecker.isEnabled()) {
                                        AnrHandler.sendExistingReports()
                                    }
                                    if (!CrashUtils.isObjectCrashing(AnrDetector::class.java)) {
                                        try {
                                            // Runs the check immediately, then 500 ms after each
                                            // run ends.
                                            AnrDetector.scheduler.scheduleWithFixedDelay(
                                                AnrDetector.checkTask, 0L, 500L, TimeUnit.MILLISECONDS
                                            )
                                        } catch (e: Throwable) {
                                            // A scheduling failure is recorded against
                                            // AnrDetector, so AnrHandler is not marked as crashing
                                            // because of it.
                                            CrashUtils.handleThrowable(AnrDetector::class.java, e)
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                CrashUtils.handleThrowable(AnrHandler::class.java, e)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onFailure(exception: Exception) {
        // Settings fetch failures are only logged; nothing is retried here.
        Log.e("FirebaseCrashlytics", "Error fetching settings.", exception)
    }

    override fun then(task: PendingTask): Any {
        // Kind 7 yields 403 and every other kind yields -1.
        when (kind) {
            7 -> {
                return 403
            }
            else -> {
                return -1
            }
        }
    }

    override fun create(container: DependencyContainer): Any? {
        // Kind 0 gives the UI executor and kind 14 the installations component. Kinds 17 to 21 and
        // every unlisted kind go to the sessions registrar.
        when (kind) {
            0 -> {
                return UiExecutor.INSTANCE
            }
            14 -> {
                return FirebaseInstallationsRegistrar.a(container)
            }
            17 -> {
                return FirebaseSessionsRegistrar.f(container)
            }
            18 -> {
                return FirebaseSessionsRegistrar.e(container)
            }
            19 -> {
                return FirebaseSessionsRegistrar.d(container)
            }
            20 -> {
                return FirebaseSessionsRegistrar.c(container)
            }
            21 -> {
                return FirebaseSessionsRegistrar.a(container)
            }
            else -> {
                return FirebaseSessionsRegistrar.b(container)
            }
        }
    }

    override fun onActivityResult(o: Any?) {
        // A false result leaves preferences and token registration untouched.
        val args = o as Boolean
        if (args) {
            val username = ATraderApp.prefs().pull("username", "")
            val prefs = ATraderApp.prefs()
            // The flag is stored per username, so each user is tracked separately.
            prefs.push("push_permission_asked_$username", true)
            val appState = AppState.getInstance()
            // Held in a Ref so the listener registered below shares the same token holder.
            val tokenRef = Ref.ObjectRef<String>()
            tokenRef.element = ATraderApp.prefs().pull("FCM_TOKEN", "")
            // An empty stored token means none is cached, so one is fetched asynchronously.
            // Otherwise the cached token is registered at once without a fetch.
            if (tokenRef.element.length == 0) {
                // no stored token yet: fetch one from Firebase Messaging
                val messaging = FirebaseMessaging.b()
                val source = TaskSource()
                val fetch = TokenFetchRunnable(messaging, source, 0)
                messaging.f.execute(fetch)
                val listener = TokenListener(0, tokenRef, appState)
                source.task.addListener(listener)
            } else {
                appState.registerPushToken(tokenRef.element)
            }
        }
    }
}
