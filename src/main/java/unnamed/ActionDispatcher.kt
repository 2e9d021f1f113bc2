/*
 * Routes callbacks from animation, Facebook feature checks, Firebase components and task
 * continuations, report encoding and an activity result through one class, picking the behaviour
 * in each method from the integer kind passed to the constructor. A feature check with kind 2
 * starts three more checks with kinds 23, 24 and 25, so one result fans out into crash-handler
 * setup, error-report upload and ANR detection. Those branches read stored report files, build
 * Graph requests or report arrays, and hand them to the SDK's executor or InstrumentUtility. The
 * permission result stores a per-user flag and then either registers the saved push token or
 * fetches one first.
 */
package unnamed

import android.animation.ValueAnimator
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultCallback
import com.lanredor.arktrader.data.AppManager
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphRequestBatch
import com.facebook.internal.FeatureManager
import com.facebook.internal.FeatureManager.Feature
import com.facebook.internal.Utility
import com.facebook.internal.Validate
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.appevents.AppEventsManager
import com.facebook.internal.FetchedAppSettingsManager
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * kind selects the branch in every method, so an instance built for one role still answers the
 * other interfaces through their else branches.
 */
class ActionDispatcher(val kind: Int) : AnimationApplier, FeatureManager.Callback, Transformer<Any?, Any>, OnFailureListener,
    Continuation<Any?, Any>, ActivityResultCallback<Any?>, ComponentFactory {

    /**
     * Kind 28 moves the view horizontally and every other kind moves it vertically; animatedValue
     * must be a Float or the cast throws ClassCastException.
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
     * o must be a ReportPayload; on IOException the bytes written before the failure are returned,
     * which may be an empty array.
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

    /**
     * Every branch first checks enabled, so a false result changes nothing for any kind.
     */
    override fun onCompleted(enabled: Boolean) {
        when (kind) {
            2 -> {
                if (enabled && FacebookSdk.getAutoLogAppEventsEnabled()) {
                    // FacebookSdk calls each new instance back with its own feature result. Kinds
                    // 23 and 24 have their own branches, while kind 25 has none and falls through
                    // to the else branch.
                    FeatureManager.checkFeature(Feature.CrashReport, ActionDispatcher(23))
                    FeatureManager.checkFeature(Feature.ErrorReport, ActionDispatcher(24))
                    FeatureManager.checkFeature(Feature.AnrReport, ActionDispatcher(25))
                }
            }
            3 -> {
                // Skipped once crash shield has flagged AppEventsManager; a throwable from the
                // settings fetch is reported against that class instead of propagating.
                if (enabled && !CrashShieldHandler.isObjectCrashing(AppEventsManager::class.java)) {
                    try {
                        val task = CrashReportTask()
                        FetchedAppSettingsManager.getAppSettingsAsync(task)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, AppEventsManager::class.java)
                    }
                }
            }
            // Kinds 4, 5 and 6 only switch a FacebookSdk flag on; a false result leaves the flag
            // as it was rather than clearing it.
            4 -> {
                if (enabled) {
                    FacebookSdk.hasCustomTabsPrefetching = true
                }
            }
            5 -> {
                if (enabled) {
                    FacebookSdk.ignoreAppSwitchToLoggedOut = true
                }
            }
            6 -> {
                if (enabled) {
                    FacebookSdk.bypassAppSwitch = true
                }
            }
            23 -> {
                if (enabled) {
                    // Install the crash handler only once
                    synchronized(CrashHandler.LOCK) {
                        // Stored reports are sent on every enabled callback, before the instance
                        // check, so they go out even when the handler is already installed.
                        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                            CrashHandler.sendExceptionReports()
                        }
                        if (CrashHandler.instance != null) {
                            Log.w("y20", "Already enabled!")
                        } else {
                            // The current default handler is read before it is replaced, so
                            // CrashHandler receives the previous handler instead of losing it.
                            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                            CrashHandler.instance = CrashHandler(previousHandler)
                            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance)
                        }
                    }
                    if (FeatureManager.isEnabled(Feature.CrashShield)) {
                        // Sets the analyzer's flag (and sends its stored reports, as the lines below do)
                        ExceptionAnalyzer.enable()
                        if (FacebookSdk.getAutoLogAppEventsEnabled() && !Utility.isDataProcessingRestricted) {
                            val reportDir = InstrumentUtility.getInstrumentReportDir()
                            // A missing report directory and a failed listing (null) both give an
                            // empty array, so no requests are built.
                            val files: Array<File> = if (reportDir == null) {
                                arrayOf()
                            } else {
                                reportDir.listFiles(FileNameFilter(7)) ?: arrayOf()
                            }
                            val requests = ArrayList<GraphRequest>()
                            for (file in files) {
                                // Reports that load but are not valid get no request.
                                val report: InstrumentData = InstrumentData.Builder.load(file)
                                if (report.isValid) {
                                    val params = JSONObject()
                                    try {
                                        params.put("crash_shield", report.toString())
                                        // The Graph path is the application id followed by
                                        // "/instruments", and each request carries a
                                        // RequestCallback bound to its own report.
                                        requests.add(
                                            GraphRequest.newPostRequest(
                                                null,
                                                String.format("%s/instruments", FacebookSdk.getApplicationId()),
                                                params,
                                                RequestCallback(report, 2)
                                            )
                                        )
                                    } catch (e: JSONException) {
                                        // a report that cannot be serialized is skipped
                                    }
                                }
                            }
                            // All requests go out in one batch on the SDK executor; with no
                            // requests there is no network call.
                            if (!requests.isEmpty()) {
                                val requestBatch = GraphRequestBatch(requests)
                                Validate.notEmptyAndContainsNoNulls(requestBatch, "requests")
                                GraphRequestAsyncTask(requestBatch).executeOnExecutor(FacebookSdk.getExecutor())
                            }
                        }
                        // Crash shield is switched on only after the stored reports have been
                        // queued.
                        CrashShieldHandler.enable()
                    }
                    FeatureManager.isEnabled(Feature.ThreadCheck)
                }
            }
            24 -> {
                if (enabled) {
                    if (FacebookSdk.getAutoLogAppEventsEnabled() && !Utility.isDataProcessingRestricted) {
                        val reportDir = InstrumentUtility.getInstrumentReportDir()
                        val files: Array<File> = if (reportDir == null) {
                            arrayOf()
                        } else {
                            // As above: a failed listing (null) is treated as no files.
                            reportDir.listFiles(FileNameFilter(4)) ?: arrayOf()
                        }
                        val reports = ArrayList<ErrorReport>()
                        // A file is kept only if reading it yields an error_message; an unreadable
                        // file or one without that key is dropped.
                        for (file in files) {
                            val report = ErrorReport()
                            val name = file.name
                            report.filename = name
                            val json = InstrumentUtility.readFile(name, true)
                            if (json != null) {
                                // A missing timestamp becomes 0 rather than excluding the report.
                                report.timestamp = json.optLong("timestamp", 0L)
                                report.errorMessage = json.optString("error_message", null)
                            }
                            if (report.errorMessage != null && report.timestamp != null) {
                                reports.add(report)
                            }
                        }
                        // Sorting happens before the cap below, so ReportComparator's order
                        // decides which reports make the cut.
                        reports.sortWith(ReportComparator(5))
                        val jsonArray = JSONArray()
                        // at most 1000 reports are sent
                        var index = 0
                        // For example, with 1200 reports the loop stops at index 1000 and the last
                        // 200 in sorted order stay out of the array, while RequestCallback still
                        // receives the full list.
                        while (index < reports.size && index < 1000) {
                            jsonArray.put(reports[index])
                            index++
                        }
                        InstrumentUtility.sendReports("error_reports", jsonArray, RequestCallback(reports, 1))
                    }
                }
            }
            else -> {
                if (enabled) {
                    // Start ANR detection only once
                    synchronized(AnrHandler::class.java) {
                        if (!CrashShieldHandler.isObjectCrashing(AnrHandler::class.java)) {
                            try {
                                // getAndSet lets only the first caller through, and the flag stays
                                // true even if scheduling below throws.
                                if (!AnrHandler.started.getAndSet(true)) {
                                    if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                                        AnrHandler.sendExistingReports()
                                    }
                                    if (!CrashShieldHandler.isObjectCrashing(AnrDetector::class.java)) {
                                        try {
                                            // Runs checkTask immediately and then 500 ms after
                                            // each run finishes, on AnrDetector's scheduler.
                                            AnrDetector.scheduler.scheduleWithFixedDelay(
                                                AnrDetector.checkTask, 0L, 500L, TimeUnit.MILLISECONDS
                                            )
                                        } catch (e: Throwable) {
                                            CrashShieldHandler.handleThrowable(e, AnrDetector::class.java)
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                CrashShieldHandler.handleThrowable(e, AnrHandler::class.java)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The failure is only logged and not rethrown.
     */
    override fun onFailure(exception: Exception) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", exception)
    }

    /**
     * The task is not inspected: kind 7 returns 403 and every other kind returns -1.
     */
    override fun then(task: Task<Any?>): Any {
        when (kind) {
            7 -> {
                return 403
            }
            else -> {
                return -1
            }
        }
    }

    /**
     * Kind 0 returns the shared UiExecutor and kind 14 the installations component; every other
     * kind, 17 to 21 included, builds the sessions component.
     */
    override fun create(container: DependencyContainer): Any? {
        when (kind) {
            0 -> {
                return UiExecutor.INSTANCE
            }
            14 -> {
                return FirebaseInstallationsRegistrar.create(container)
            }
            17 -> {
                return FirebaseSessionsRegistrar.create(container)
            }
            18 -> {
                return FirebaseSessionsRegistrar.create(container)
            }
            19 -> {
                return FirebaseSessionsRegistrar.create(container)
            }
            20 -> {
                return FirebaseSessionsRegistrar.create(container)
            }
            21 -> {
                return FirebaseSessionsRegistrar.create(container)
            }
            else -> {
                return FirebaseSessionsRegistrar.create(container)
            }
        }
    }

    /**
     * result must be a Boolean; a denial returns without storing or registering anything.
     */
    override fun onActivityResult(result: Any?) {
        val granted = result as Boolean
        if (granted) {
            // With no stored username this becomes "", so the flag key is plain
            // "push_permission_asked_"; for username "u1" it is "push_permission_asked_u1".
            val username = AppContext.prefs().pull("username", "")
            val prefs = AppContext.prefs()
            prefs.push("push_permission_asked_$username", true)
            val appState = AppManager.instance
            // The token sits in an ObjectRef so TokenListener holds the same mutable slot when the
            // fetch completes.
            val tokenRef = Ref.ObjectRef<String>()
            tokenRef.element = AppContext.prefs().pull("FCM_TOKEN", "")
            // An empty stored token triggers a fetch through TokenListener; otherwise the saved
            // token is registered directly with AppManager.
            if (tokenRef.element.length == 0) {
                // no stored token yet: fetch one from Firebase Messaging
                val messaging = FirebaseMessaging.getInstance()
                val listener = TokenListener(0, tokenRef, appState)
                messaging.token.addOnCompleteListener(listener)
            } else {
                appState.registerDeviceToken(tokenRef.element)
            }
        }
    }
}
