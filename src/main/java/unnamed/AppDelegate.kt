/*
 * Serves many unrelated callback roles from one class: each instance keeps a _kind and a target,
 * and every method casts target to the one type it needs, so calling a method on an instance built
 * for another role throws ClassCastException. In the two-factor flow, a Retrofit callback instance
 * holds a second AppDelegate as its target. Its onResponse stores a successful body in
 * TwoFactorRepository and then calls that delegate's onSuccess, which reads the stored data back
 * to build the setup dialog, or shows an alert for an error message. Other roles play notification
 * sounds, start analytics sessions, slide views out on swipe dismiss, pick a schema factory, pass
 * Task completion to a coroutine or latch, and queue logged events.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.TwoFactorAuthResponse
import com.lanredor.arktrader.data.repository.TwoFactorRepository
import com.lanredor.arktrader.view.BaseActivity
import com.lanredor.arktrader.view.fragment.TwoFactorFragment
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonParser
import kotlinx.coroutines.CancellableContinuation
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.atomics.ExperimentalAtomicApi

@OptIn(ExperimentalAtomicApi::class)
class AppDelegate : ContextProvider, DismissCommand, EventLogger, ResultListener, Callback<Any>, ProgressListener,
    MessageSchemaFactory, OnCompleteListener<Any?> {

    // Selects which of the merged behaviours this instance serves
    val _kind: Int
    /**
     * The object the current role works on, such as a TwoFactorFragment, another AppDelegate, the
     * last MediaPlayer, a SessionTracker, a SwipeDismissBehavior or an array of
     * MessageSchemaFactory; it stays null when a constructor does not set it.
     */
    var target: Any? = null

    /**
     * Sets only the kind; the flag is not stored and target stays null.
     */
    constructor(kind: Int, flag: Boolean) {
        _kind = kind
    }

    constructor(target: Any?, kind: Int) {
        _kind = kind
        this.target = target
    }

    /**
     * Uses kind 7 and keeps the owner as target; changedFields is not kept.
     */
    constructor(owner: ObjectReferenceOwner, changedFields: Array<String>) {
        _kind = 7
        target = owner
    }

    /**
     * Picks the insets wrapper by API level: on API 30 (Android R) and above a
     * ModernInsetsController that keeps the view, below that a LegacyInsetsController.
     */
    constructor(view: View) {
        _kind = 2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = ModernInsetsController(view, 22)
            controller.view = view
            target = controller
        } else {
            target = LegacyInsetsController(view, 22)
        }
    }

    /**
     * Wraps an existing WindowInsetsController directly, with no view, under kind 2.
     */
    constructor(insetsController: WindowInsetsController) {
        _kind = 2
        val controller = ModernInsetsController(null, 22)
        controller.insetsController = insetsController
        target = controller
    }

    /**
     * Kind 12 gets the Task of a new TaskCompletionSource as target; any other kind gets an empty
     * LinkedHashMap.
     */
    constructor(kind: Int) {
        _kind = kind
        target = when (kind) {
            12 -> TaskCompletionSource<Any?>().task
            else -> LinkedHashMap<Any?, Any?>()
        }
    }

    companion object {
        @Volatile
        @JvmField
        var instance: AppDelegate? = null
    }

    /**
     * An empty message means the request succeeded, and a non-empty one is an error text. With
     * skipTwoFactorSetup false and the fragment attached, the setup dialog opens. With it true,
     * the flag is cleared and the fragment refreshed. A fragment with no activity gets nothing.
     */
    override fun onSuccess(message: String) {
        // Hidden first so the loading indicator goes away on every path, error or success.
        AppContext.currentActivity()?.hideLoading()

        if (message.isEmpty()) {
            val skipSetup = AppManager.instance.skipTwoFactorSetup
            val fragment = target as TwoFactorFragment

            if (!skipSetup) {
                val activity = fragment.activity
                if (activity != null) {
                    val baseActivity = activity as BaseActivity
                    val view = fragment.layoutInflater.inflate(R.layout.two_factor_setup, null, false)
                    // Each required child view is checked; the id of the first missing one is reported
                    var missingId = R.id.actionButton
                    val actionButton = ViewBindings.findChildViewById<View>(view, R.id.actionButton) as Button?
                    if (actionButton != null) {
                        missingId = R.id.confirmButton
                        val confirmButton = ViewBindings.findChildViewById<View>(view, R.id.confirmButton) as Button?
                        if (confirmButton != null) {
                            missingId = R.id.codeInput
                            val codeInput = ViewBindings.findChildViewById<View>(view, R.id.codeInput) as EditText?
                            if (codeInput != null) {
                                missingId = R.id.qrImage
                                val qrImage = ViewBindings.findChildViewById<View>(view, R.id.qrImage) as ImageView?
                                if (qrImage != null) {
                                    missingId = R.id.codeLayout
                                    if ((ViewBindings.findChildViewById<View>(view, R.id.codeLayout) as LinearLayout?) != null) {
                                        missingId = R.id.progressBar
                                        if ((ViewBindings.findChildViewById<View>(view, R.id.progressBar) as ProgressBar?) != null) {
                                            missingId = R.id.rl_title
                                            if ((ViewBindings.findChildViewById<View>(view, R.id.rl_title) as RelativeLayout?) != null) {
                                                missingId = R.id.secretText
                                                val secretText = ViewBindings.findChildViewById<View>(view, R.id.secretText) as TextView?
                                                if (secretText != null) {
                                                    val dialogBinding = TwoFactorSetupBinding(
                                                        view as ConstraintLayout,
                                                        actionButton,
                                                        confirmButton,
                                                        codeInput,
                                                        qrImage,
                                                        secretText
                                                    )
                                                    // The !! throws when nothing is stored; onResponse
                                                    // stores the body before calling onSuccess(""),
                                                    // which keeps this read valid on the success path.
                                                    val response = TwoFactorRepository.twoFactorData.load()!!
                                                    val twoFactorForm: DataModel.TwoFactorForm =
                                                        (response as TwoFactorAuthResponse).data
                                                    // Only IllegalArgumentException, which Base64.decode
                                                    // throws on malformed input, is caught; the secret
                                                    // text is set first, so it still shows when the
                                                    // image fails.
                                                    try {
                                                        secretText.text = twoFactorForm.secretCode
                                                        // Removes the data-URI prefix, ignoring case, before
                                                        // decoding with Base64.DEFAULT. For
                                                        // example, "data:image/png;base64,AAAA" becomes
                                                        // "AAAA".
                                                        val imageBytes = Base64.decode(
                                                            twoFactorForm.qrCodeImage.replace(
                                                                "data:image/png;base64,",
                                                                "",
                                                                true
                                                            ), Base64.DEFAULT
                                                        )
                                                        // decodeByteArray returns null for bytes that are
                                                        // not an image, which leaves the view empty rather
                                                        // than throwing.
                                                        qrImage.setImageBitmap(
                                                            BitmapFactory.decodeByteArray(
                                                                imageBytes,
                                                                0,
                                                                imageBytes.size
                                                            )
                                                        )
                                                    } catch (e: IllegalArgumentException) {
                                                        e.printStackTrace()
                                                    }

                                                    (dialogBinding.actionButton as Button).setOnClickListener(
                                                        ClickAction(baseActivity, dialogBinding, fragment, 8)
                                                    )

                                                    val builder = AlertDialog.Builder(activity)
                                                    builder.setView(dialogBinding.root as ConstraintLayout)

                                                    // The dialog is created before the confirm listener
                                                    // is set, since that listener is given the dialog.
                                                    val dialog: Dialog = builder.create()
                                                    dialog.setCanceledOnTouchOutside(true)

                                                    (dialogBinding.confirmButton as Button).setOnClickListener(
                                                        DialogClickAction(dialogBinding, baseActivity, fragment, dialog, 2)
                                                    )
                                                    // Cancelling, including by the touch outside enabled
                                                    // above, is passed to a listener built with the
                                                    // fragment.
                                                    dialog.setOnCancelListener(FragmentCancelListener(fragment, 0))

                                                    dialog.show()
                                                    // Returning here skips the error below, which is
                                                    // reached only when a view lookup returned null.
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // missingId names the first view not found; for example, if codeInput is
                    // absent the message reports the resource name of R.id.codeInput.
                    val resourceName = view.resources.getResourceName(missingId)
                    throw NullPointerException("Missing required view with ID: $resourceName")
                }

            } else {
                // Cleared so the skip applies to a single success; the next success shows the
                // dialog again.
                AppManager.instance.skipTwoFactorSetup = false
                fragment.refreshState()
            }

        } else {
            // Matching ignores case, so a message like "Failed to connect to host" becomes the
            // server_connection_lost string; any other text is shown as it is.
            val result = if (message.contains("failed to connect to", true))
                AppContext.context().getString(R.string.server_connection_lost)
            else
                message
            AlertDialog.Builder(AppContext.currentActivity())
                .setTitle(AppManager.instance.appTitle)
                .setMessage(result)
                .setPositiveButton(android.R.string.ok, DialogClickListener(1))
                .show()
        }
    }

    /**
     * Hides loading, then passes the throwable to the AppManager error handler with null as the
     * second argument.
     */
    override fun onFailure(throwable: Throwable) {
        AppContext.currentActivity()?.hideLoading()
        AppManager.instance.handleError(throwable, null)
    }

    /**
     * target must be the AppDelegate acting as the result listener. Only 200 and 201 count as
     * success. For example, a 400 whose body is {"message":"Invalid code"} calls
     * onSuccess("Invalid code"), which shows that text in an alert.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        val code = response.code()
        val delegate = target as AppDelegate

        if (code != 200 && code != 201) {
            AppContext.context().getString(R.string.server_error_page)
            val errorBody: ResponseBody? = response.errorBody()
            val result = errorBody?.string()

            // Text that is not a JSON object, or a message field that is absent or not a string,
            // throws here; the exception is then recorded, and the request_failed string is
            // reported through onFailure instead.
            try {
                delegate.onSuccess(JsonParser().parse(result).asJsonObject.get("message").asString)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                delegate.onFailure(Throwable(AppContext.context().getString(R.string.request_failed)))
            }
        } else {
            val successResponse = response.body() as TwoFactorAuthResponse?
            successResponse?.message
            // Stored before onSuccess("") because that call loads the data back from
            // TwoFactorRepository.
            TwoFactorRepository.twoFactorData.store(response.body())
            delegate.onSuccess("")
        }
    }

    /**
     * Retrofit calls this for transport failures such as no connection; they go to the target
     * delegate's onFailure(Throwable).
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        (target as AppDelegate).onFailure(t)
    }

    /**
     * Plays at most one clip at a time: the previous player kept in target is released before a
     * new one starts. Nothing plays when sounds are muted in preferences, the activity is null, or
     * the notification stream volume is 0.
     */
    fun playSound(context: Activity?, type: String) {
        if (AppContext.prefs().pull("isMuteSounds", false)!!) {
            return
        }

        if (context == null) {
            return
        }

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) > 0) {
            try {
                val previous = target as MediaPlayer?
                previous?.release()
                // Cleared before the next player is created, so a failure below never leaves the
                // released player in target.
                target = null

                // An unknown type yields null, so nothing plays and target stays null;
                // MediaPlayer.create also returns null when the clip cannot be prepared.
                val mediaPlayer = when (type) {
                    "selectaccount" -> MediaPlayer.create(context, R.raw.selectaccount)
                    "cancelorder" -> MediaPlayer.create(context, R.raw.cancelorder)
                    "logout" -> MediaPlayer.create(context, R.raw.logout)
                    "updateorder" -> MediaPlayer.create(context, R.raw.updateorder)
                    "updateuser" -> MediaPlayer.create(context, R.raw.updateorder)
                    "newsreceived" -> MediaPlayer.create(context, R.raw.newsreceived)
                    "login" -> MediaPlayer.create(context, R.raw.login)
                    "neworder" -> MediaPlayer.create(context, R.raw.neworder)
                    "closeposition" -> MediaPlayer.create(context, R.raw.closeposition)
                    "newposition" -> MediaPlayer.create(context, R.raw.newposition)
                    else -> null
                }
                target = mediaPlayer

                if (mediaPlayer != null) {
                    mediaPlayer.setOnCompletionListener(SoundCompletionListener())
                    mediaPlayer.start()
                }
            } catch (err: Exception) {
                // Player errors are printed and sent to Crashlytics, not rethrown.
                err.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(err)
            }
        }
    }

    /**
     * Runs on the worker thread. An expired session is marked pending even when the app is in the
     * background. A session starts here only when the process importance is 100, the foreground
     * value; otherwise the pending flag waits for onForegroundTime.
     */
    fun checkForeground() {
        val tr = target as SessionTracker
        tr.checkOnWorkerThread()
        val prefs = tr.preferences()
        if (prefs.isSessionExpired(System.currentTimeMillis())) {
            tr.preferences().sessionPending.setFlag(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            if (info.importance != 100) {
                return
            }
            tr.logger().debug.log("Detected application was in foreground")
            startSession(System.currentTimeMillis())
        }
    }

    /**
     * An expired session at timeMs marks a new one pending and resets the app state.
     * lastActiveTime is then always updated, and any pending flag, including one set earlier by
     * checkForeground, starts the session.
     */
    fun onForegroundTime(timeMs: Long) {
        val tr = target as SessionTracker
        tr.checkOnWorkerThread()
        tr.checkInitialized()
        if (tr.preferences().isSessionExpired(timeMs)) {
            tr.preferences().sessionPending.setFlag(true)
            (tr.service as MeasurementService).appState().reset()
        }

        tr.preferences().lastActiveTime.setLong(timeMs)
        val isSessionStarted = tr.preferences().sessionPending.getFlag()
        if (isSessionStarted) {
            startSession(timeMs)
        }
    }

    /**
     * Does nothing when the measurement service is disabled, so a pending flag stays set for a
     * later call.
     */
    fun startSession(timeMs: Long) {
        val tr = target as SessionTracker
        tr.checkOnWorkerThread()
        val mm = tr.service as MeasurementService
        if (mm.isEnabled()) {
            tr.preferences().lastActiveTime.setLong(timeMs)
            val realtime = SystemClock.elapsedRealtime()
            tr.logger().debug.logValue(realtime, "Session started, time")
            // The session id is the whole seconds of timeMs: 5,432,100 ms gives 5432, used both as
            // the _sid user property and in the _s event.
            val sessionSeconds = timeMs / 1000
            tr.analytics().recordUserProperty(timeMs, sessionSeconds, "auto", "_sid")

            tr.preferences().sessionId.setLong(sessionSeconds)
            // Pending is cleared only here, after the new id is saved.
            tr.preferences().sessionPending.setFlag(false)
            val params = Bundle()
            params.putLong("_sid", sessionSeconds)
            tr.analytics().recordEvent(timeMs, params, "auto", "_s")
            val firebaseScreenClass = tr.preferences().referrer.getString()
            // A _ssr event carrying the stored referrer under _ffr follows only when that string
            // is non-empty.
            if (!TextUtils.isEmpty(firebaseScreenClass)) {
                val params2 = Bundle()
                params2.putString("_ffr", firebaseScreenClass)
                tr.analytics().recordEvent(timeMs, params2, "auto", "_ssr")
            }
        }
    }

    /**
     * Forwards progress to the ProgressHandler held in target; complete below forwards the end the
     * same way.
     */
    override fun update(value: Int) {
        val v = target as ProgressHandler
        v.update(value)
    }

    override fun complete() {
        val v = target as ProgressHandler
        v.complete()
    }

    /**
     * Returns false and leaves the view alone when the behaviour refuses. Otherwise it moves the
     * view a full width out, hides it with alpha 0, notifies any listener and returns true.
     */
    override fun dismiss(child: View): Boolean {
        @Suppress("UNCHECKED_CAST")
        val swipeDismissBehavior = target as SwipeDismissBehavior<View>
        if (swipeDismissBehavior.canSwipeDismissView(child)) {
            // Value 1 is View.LAYOUT_DIRECTION_RTL. Direction 0 in a right-to-left layout, or 1 in
            // a left-to-right one, moves the view left by its width; every other pairing moves it
            // right.
            val isRtl = child.layoutDirection == 1
            val swipeDirection = swipeDismissBehavior.swipeDirectionValue
            // Slide the view out towards the side matching the swipe direction and layout direction
            child.offsetLeftAndRight(
                if (swipeDirection == 0 && isRtl || swipeDirection == 1 && !isRtl) -child.width else child.width
            )
            child.alpha = 0.0f
            val listener = swipeDismissBehavior.listener
            if (listener != null) {
                listener.onDismiss(child)
            }
            return true
        }
        return false
    }

    /**
     * Scans the providers in array order and stops at the first that supports the type; an empty
     * array gives false.
     */
    override fun supports(baseType: Class<*>): Boolean {
        @Suppress("UNCHECKED_CAST")
        for (provider in target as Array<MessageSchemaFactory>)
            if (provider.supports(baseType))
                return true
        return false
    }

    /**
     * The first supporting provider in array order wins, so order sets priority when several
     * match; with none, including an empty array, it throws.
     */
    override fun infoFor(baseType: Class<*>): MessageSchemaInfo {
        @Suppress("UNCHECKED_CAST")
        for (provider in target as Array<MessageSchemaFactory>)
            if (provider.supports(baseType))
                return provider.infoFor(baseType)

        throw UnsupportedOperationException(
            "No factory is available for message type: " + baseType.name
        )
    }

    /**
     * Each call builds a new ContextComponent from the context of the ContextModule held in the
     * ProviderHolder's value.
     */
    override fun create(): Any {
        val v = target as ProviderHolder
        val source = (v.value as ContextModule).context
        return ContextComponent(source)
    }

    /**
     * Kind 5 resumes a coroutine continuation from the Task. Every other kind counts down the
     * CountDownLatch in target, which releases waiting threads once the count reaches zero.
     */
    override fun onComplete(keyOrThrowable: Task<Any?>) {
        when (_kind) {
            5 -> {
                // The exception is checked first; a cancelled Task has none, so it reaches the
                // isCanceled check and cancels the continuation with no cause.
                val throwable = keyOrThrowable.exception
                @Suppress("UNCHECKED_CAST")
                val cs = target as CancellableContinuation<Any?>
                if (throwable == null) {
                    if (keyOrThrowable.isCanceled) {
                        cs.cancel(null)
                    } else {
                        cs.resumeWith(Result.success(keyOrThrowable.result))
                    }
                } else {
                    cs.resumeWith(Result.failure(throwable))
                }
            }

            else -> {
                (target as CountDownLatch).countDown()
            }
        }
    }

    /**
     * A null or empty namespace drops the event, with a warning only when an identity provider
     * exists; otherwise the event is posted to the app's handler and logged later on that
     * handler's thread.
     */
    override fun logEvent(nameSpace: String?, name: String, bundle: Bundle?) {
        val app = target as AppMeasurementCore

        if (TextUtils.isEmpty(nameSpace)) {
            val appIdentityProvider = app.identityProvider
            if (appIdentityProvider != null) {
                val logger = appIdentityProvider.logger
                MeasurementService.ensureInitialized(logger)
                logger.warning.logValue(name, "AppId not known when logging event")
                return
            }
        } else {
            app.handler().post(QueuedRunnable(this, nameSpace, name, bundle, 6))
        }
    }
}
