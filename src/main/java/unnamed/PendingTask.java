/*
 * Runs one deferred action chosen by an integer type on a single payload object, so many unrelated
 * jobs can share one Runnable and be posted to a handler or executor. run() switches on type,
 * casts payload to the class that branch expects, performs the action and returns, so a type
 * paired with the wrong payload throws ClassCastException. Several branches first ask
 * CrashShieldHandler whether a class is flagged as crashing, skip it if so, and otherwise pass any
 * throwable to the handler instead of letting it escape. Type 17 parses a JSON push message and
 * updates stores, badges and on-screen messages by a numeric function token. Types 18, 20 and 21
 * persist queued or marked state, and type 14 resets a time picker presenter through reflection.
 */
package unnamed;

import com.lanredor.arktrader.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.lifecycle.Lifecycle;

import com.lanredor.arktrader.data.AppManager;
import com.lanredor.arktrader.data.model.Trade;
import com.lanredor.arktrader.view.LoginActivity;
import com.lanredor.arktrader.view.MainActivity;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.FlushReason;
import com.facebook.appevents.codeless.internal.SensitiveUserDataUtils;
import com.facebook.appevents.internal.AppEventUtility;
import com.facebook.appevents.suggestedevents.SuggestedEventViewHierarchy;
import com.facebook.appevents.suggestedevents.ViewOnClickListener;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.customview.widget.ViewDragHelper;
import androidx.emoji2.text.MetadataRepo;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.text.StringsKt;

import org.json.JSONObject;

import retrofit2.Call;

public final class PendingTask implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 23 have their own cases; any other value falls to
     * the default branch, which treats payload as a TaskDispatcher.
     */
    public final int type;
    /**
     * The object the chosen action works on. Its runtime class must match what the branch for type
     * casts it to; for type 17 a non-String payload is ignored.
     */
    public final Object payload;


    /**
     * Payload comes first and type second, so new PendingTask(activity, 1) recreates that activity
     * when run.
     */
    public PendingTask(Object payload, int type) {
        this.type = type;
        this.payload = payload;

    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // DeferredFlusher
                ((DeferredFlusher) payload).flush();
                return;

            case 1:
                // Recreates the activity, relaunching it through the activity thread where possible
                Activity activity = (Activity) this.payload;
                // An activity that is already finishing is left alone, so it is not brought back
                // while being torn down.
                if (activity.isFinishing()) {
                    return;
                }
                int sdk = Build.VERSION.SDK_INT;
                // From API 28 up a plain recreate() is used and none of the reflective fields of
                // ActivityRelaunchHelper are consulted.
                if (sdk >= 28) {
                    Class activityType = ActivityRelaunchHelper.activityType;
                    activity.recreate();
                    return;
                }
                Class activityType = ActivityRelaunchHelper.activityType;
                // True only on API 26 and 27. On those levels the relaunch goes through the
                // reflected nightModeMethod; on older levels, for example API 25, the flag is
                // false and the later path calls activity.recreate() after registering the
                // callbacks.
                final boolean isOreoOrNewer = sdk == 26 || sdk == 27;
                // Without the reflected method the API 26/27 relaunch cannot be made, so a plain
                // recreate is used.
                if (isOreoOrNewer && ActivityRelaunchHelper.nightModeMethod == null) {
                    activity.recreate();
                    return;
                }
                // If neither helper field was resolved, the token and thread lookups below cannot
                // work, so a plain recreate is used.
                if (ActivityRelaunchHelper.primaryField == null && ActivityRelaunchHelper.fallbackField == null) {
                    activity.recreate();
                    return;
                }

                try {
                    // Both the token and the activity thread come from helper maps keyed by the
                    // activity. If either is null, control leaves this block and reaches the plain
                    // recreate at the end of the case.
                    Object token = ActivityRelaunchHelper.tokenMap.get(activity);
                    if (token != null) {
                        Object activityThread = ActivityRelaunchHelper.lifecycleMap.get(activity);
                        if (activityThread != null) {
                            final Application application = activity.getApplication();
                            final RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                            // The callbacks are registered before the relaunch call so that they
                            // can see the lifecycle events it produces.
                            application.registerActivityLifecycleCallbacks(callbacks);

                            // The type 2 DeferredRecreate is queued on the main handler, so it
                            // runs only after this task returns, that is, after the relaunch call
                            // below has been issued.
                            ActivityRelaunchHelper.mainHandler.post(new DeferredRecreate(2, callbacks, token));

                            try {
                                if (isOreoOrNewer) {
                                    // The fixed null, 0 and false arguments must match the
                                    // reflected method's parameter list. If invoke throws, the
                                    // finally block still runs and the throwable then reaches the
                                    // outer catch, which leads to the plain recreate.
                                    ActivityRelaunchHelper.nightModeMethod.invoke(activityThread, token, null, null, 0, false, null, null, false, false);
                                } else {
                                    activity.recreate();
                                }
                            } finally {
                                // The finally block posts the type 3 DeferredRecreate with the
                                // application and callbacks whether or not the relaunch call above
                                // threw.
                                ActivityRelaunchHelper.mainHandler.post(new DeferredRecreate(3, application, callbacks));
                            }
                            return;
                        }
                    }
                } catch (Throwable t) {
                    // Falls back to a plain recreate below
                }
                // Reached when a lookup returned null or when anything in the reflective path
                // threw.
                activity.recreate();
                return;

            case 2:
                // Type 2 flushes queued app events for the given reason and waits for the flush.
                FlushReason reason = (FlushReason) payload;

                // A class flagged as crashing is skipped entirely. Otherwise any throwable from
                // the flush goes to handleThrowable, which keeps it from escaping run().
                if (CrashShieldHandler.isObjectCrashing(AppEventQueue.class)) {
                    return;
                }

                try {
                    AppEventQueue.flushAndWait(reason);
                } catch (Throwable t) {
                    CrashShieldHandler.handleThrowable(t, AppEventQueue.class);
                }
                return;

            case 3:
                // ChannelController
                ((ChannelController) payload).setActive(true);
                return;

            case 4:
                // ShieldedPreparer
                ShieldedPreparer wrapper = (ShieldedPreparer) payload;

                // Same guard pattern as the flush above: the call is skipped when ShieldedPreparer
                // is flagged, and a throwable from prepare() is passed to the crash handler.
                if (CrashShieldHandler.isObjectCrashing(ShieldedPreparer.class)) {
                    return;
                }

                try {
                    wrapper.prepare();
                } catch (Throwable t) {
                    CrashShieldHandler.handleThrowable(t, ShieldedPreparer.class);
                }
                return;

            // Type 5 makes the activity rebuild its options menu.
            case 5:
                ((FragmentActivity) payload).invalidateOptionsMenu();
                return;

            case 6:
                DelayedAction action = (DelayedAction) payload;

                // The pending action runs at most once: it is cleared only after it returns, so
                // running this task again does nothing. If the action throws, the field stays set.
                Runnable r = action.pendingAction;
                if (r != null) {
                    r.run();
                    action.pendingAction = null;
                }
                return;

            case 7:
                // TaskRunner
                TaskRunner runner = (TaskRunner) payload;
                // The runner is handed to the static execute method instead of being called on
                // directly.
                TaskRunner.execute(runner);
                return;

            case 8:
                // DeviceAuthDialog
                DeviceAuthDialog dialog = (DeviceAuthDialog) payload;

                // Type 8 performs one poll step on the device-auth dialog.
                dialog.poll();
                return;

            case 9:
                // DropdownController
                DropdownController controller = (DropdownController) payload;

                // The popup state is read first, then reported, then stored. During onPopupChanged
                // the lastPopupShowing field therefore still holds the previous state.
                boolean showing = controller.dropdown.isPopupShowing();
                controller.onPopupChanged(showing);
                controller.lastPopupShowing = showing;
                return;

            case 10:
                // WorkerHelper
                WorkerHelper helper = (WorkerHelper) payload;
                WorkerHelper.process(helper);
                return;

            case 11:
                FeatureToggle toggle = (FeatureToggle) payload;

                // The feature lookup uses the toggle's key, and the callback receives the result
                // on whatever thread runs this task.
                boolean enabled = FeatureManager.isEnabled(toggle.featureKey);

                toggle.callback.onCompleted(enabled);
                return;

            case 12:
                // EmojiFontRequestLoader
                EmojiFontRequestLoader loader = (EmojiFontRequestLoader) payload;

                // With no listener there is nobody to report to, so the fetch is never attempted.
                synchronized (loader.lock) {
                    if (loader.listener == null) {
                        return;
                    }
                }

                Throwable failure;

                try {
                    // Only result code 0 counts as success. Any other code, for example 1, raises
                    // "fetchFonts result is not OK. (1)", which the catch below passes to
                    // onFailed.
                    FontInfo result = loader.fetchResult();
                    int status = result.getResultCode();

                    if (status == 2) {
                        synchronized (loader.lock) {

                        }
                    }

                    if (status != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                    }

                    MetadataRepo config;
                    try {
                        // Two trace sections are nested, one for building the typeface and one
                        // inside it for MetadataRepo.create. Each has its own finally, so both are
                        // closed in reverse order even when a step throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");

                        // The typeface is built from the single fetched FontInfo, and the font
                        // file is memory-mapped from the same URI. MetadataRepo.create needs both.
                        Typeface typeface = TypefaceCompat.createFromFontInfo(
                                loader.context, null,
                                new FontInfo[]{result},
                                0
                        );

                        ByteBuffer buffer = TypefaceCompatUtil.mmap(loader.context, null, result.getUri());

                        // A null from either step becomes an exception, so the listener receives
                        // onFailed instead of a half-built repo.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }

                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            config = MetadataRepo.create(typeface, buffer);
                        } finally {
                            Trace.endSection();
                        }

                    } finally {
                        Trace.endSection();
                    }

                    // The lock is not held while the font loads, so the listener is checked again
                    // before onLoaded is delivered.
                    synchronized (loader.lock) {
                        if (loader.listener != null) {
                            loader.listener.onLoaded(config);
                        }
                    }

                    // release() runs on the success path here and on the failure path below, so
                    // both outcomes that got past the listener check release the loader.
                    loader.release();
                    return;
                } catch (Throwable t) {
                    failure = t;
                }

                // Every failure reaches this point, including bad result codes, unopened files and
                // exceptions from MetadataRepo.create, and is reported through onFailed when a
                // listener is still set.
                synchronized (loader.lock) {
                    if (loader.listener != null) {
                        loader.listener.onFailed(failure);
                    }
                }

                loader.release();
                return;

            case 13:
                // LoginActivity
                LoginActivity loginActivity = (LoginActivity) payload;

                // Focus is taken off the spinner first, and then the image view's click listener
                // is triggered as if the view had been tapped.
                loginActivity.binding.spinner.clearFocus();

                loginActivity.binding.imageView.performClick();
                return;

            case 14:
                // Type 14 resets the time picker's text input presenter.
                resetTextInputPresenter((MaterialTimePicker) this.payload);
                return;

            case 15:
                ActivityLifecycleTracker tracker = (ActivityLifecycleTracker) payload;

                // With no active activities the tracker marks itself paused and dispatches
                // ON_PAUSE. The stop check follows, so ON_PAUSE always comes before ON_STOP. For
                // example, activityCount 0 and stoppedCount 0 send both events in that order,
                // while activityCount 1 with paused false sends neither.
                if (tracker.activityCount == 0) {
                    tracker.paused = true;
                    tracker.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }

                // A tracker that was paused earlier can still be stopped here even if
                // activityCount is not zero now.
                if (tracker.stoppedCount == 0 && tracker.paused) {
                    tracker.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    tracker.stopped = true;
                }
                return;

            case 16:
                ((ViewRefresher) payload).refresh();
                return;

            case 17:
                // Type 17 handles a push message whose payload is a JSON string.
                handlePushMessage();
                return;

            case 18:
                // SharedPreferencesQueue
                persistQueue();
                return;

            case 19:
                SideSheetController controller19 = (SideSheetController) payload;

                // The flag is cleared before any slide or state change below.
                controller19.pending = false;

                SideSheetBehavior behavior = (SideSheetBehavior) controller19.behavior;

                ViewDragHelper dragger = controller19.dragger;
                // While the drag helper keeps settling, the sheet keeps sliding toward
                // targetState. Once settling ends and the behavior reports state 2, the target
                // state is applied directly; in any other state nothing changes.
                if (dragger != null && dragger.continueSettling(true)) {
                    controller19.slideTo(controller19.targetState);
                } else if (behavior.getState() == 2) {
                    controller19.setStateInternal(controller19.targetState);
                }
                return;

            case 20:
                // PolicyStore
                flushMarkedValue();
                return;

            case 21:
                // SnapshotHolder
                flushSnapshot();
                return;

            case 22:
                // ViewTreeScanner
                ViewTreeScanner scanner = (ViewTreeScanner) payload;

                // The same crash guard is applied to ViewTreeScanner.
                if (CrashShieldHandler.isObjectCrashing(ViewTreeScanner.class)) {
                    return;
                }

                // The weak reference is read twice. Either read can yield null once the activity
                // is collected, so both the root view and the activity are checked before the
                // scan.
                Reference activityRef = scanner.activityRef;

                // The inner catch swallows ordinary exceptions from the scan; only throwables that
                // are not Exceptions reach the crash handler in the outer catch.
                try {
                    try {
                        View root = AppEventUtility.getRootView((Activity) activityRef.get());
                        Activity activeActivity = (Activity) activityRef.get();
                        if (root != null && activeActivity != null) {
                            // The clickable views are copied into a new list before being walked.
                            ArrayList<View> views = new ArrayList<>(SuggestedEventViewHierarchy.getAllClickableViews(root));

                            for (View view : views) {
                                // Views flagged as holding sensitive user data never get a
                                // listener.
                                if (SensitiveUserDataUtils.isSensitiveUserData(view)) {
                                    continue;
                                }

                                String text = SuggestedEventViewHierarchy.getTextOfViewRecursively(view);

                                // Text must be between 1 and 300 characters inclusive. An empty
                                // label or a 301-character text is skipped.
                                if (text.length() > 0 && text.length() <= 300) {
                                    String activityName = activeActivity.getLocalClassName();

                                    ViewOnClickListener.Companion.attachListener$facebook_core_release(view, root, activityName);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } catch (Throwable t) {
                    CrashShieldHandler.handleThrowable(t, ViewTreeScanner.class);
                }
                return;

            case 23:
                // ServiceIntentHandler
                ServiceIntentHandler handler = (ServiceIntentHandler) payload;

                // The stalled intent's action is logged, and the handler's task is then completed
                // with a null result. trySetResult has no effect if that task has already
                // completed.
                String intentAction = handler.intent.getAction();

                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intentAction + " finishing.");

                handler.completer.trySetResult(null);
                return;

            default:
                // Any type outside 0 to 23 wraps the dispatcher in a type 4 ScheduledTask and
                // appends it to the dispatcher's queue.
                TaskDispatcher dispatcher = (TaskDispatcher) this.payload;
                ScheduledTask task = new ScheduledTask(dispatcher, 4);
                dispatcher.queue.enqueue(task);
                return;
        }
    }

    /**
     * Expects payload to be JSON text carrying FUNCTION_TOKEN, an integer written as a string, and
     * AFFECTED_ID. It acts only when AFFECTED_ID matches the signed-in user's id. The first switch
     * covers news, position and order tokens and the second covers notes, sync, price alerts and
     * cash, transfer and deposit requests. No token appears in both switches, so each message
     * triggers at most one action. Any exception is logged and recorded to Crashlytics together
     * with the raw message.
     */
    private void handlePushMessage() {
        Object messageObj = this.payload;
        // A null or non-String payload is ignored without logging.
        if (messageObj == null) {
            return;
        }

        try {
            if (!(messageObj instanceof String)) {
                return;
            }

            String alertMessage;
            // parentActivity holds the current activity only when it is a MainActivity; otherwise
            // it is null.
            MainActivity parentActivity = AppContext.currentActivity() instanceof MainActivity ? (MainActivity) AppContext.currentActivity() : null;
            JSONObject root = new JSONObject(((String) messageObj).toString());

            // A message missing either key is dropped silently.
            if (!root.has("FUNCTION_TOKEN") || !root.has("AFFECTED_ID")) {
                return;
            }

            // The token arrives as a string. For example, "47" parses to 47 and selects the
            // new-order branch; non-numeric text throws NumberFormatException and ends in the
            // catch block.
            int token = Integer.parseInt(root.getString("FUNCTION_TOKEN"));

            String affectedId = root.getString("AFFECTED_ID");

            // The match ignores case, so an AFFECTED_ID of "ABC" matches a user id of "abc".
            boolean isForCurrentUser = StringsKt.equals(
                    affectedId,
                    AppManager.Companion.getInstance().getUserId(),
                    true
            );

            JSONObject dataObj;
            if (isForCurrentUser) {
                switch (token) {
                    // Token 24 wraps the slideNews string in a kind 2 NewsUpdate and passes it to
                    // the news store.
                    case 24:
                        dataObj = root.getJSONObject("data");
                        if (dataObj.has("slideNews")) {
                            String keyNews = dataObj.getString("slideNews");
                            NewsUpdate slideNews = new NewsUpdate(keyNews, 2);
                            PolicyProvider.newsStore.update(slideNews);
                        }
                        break;

                    // Token 59 creates the sound player on first use, plays the news sound, and
                    // posts an ActivityRefresh to the main looper 1000 ms later.
                    case 59:
                        if (AppDelegate.instance == null) {
                            AppDelegate.instance = new AppDelegate(3, false);
                        }
                        AppDelegate player = AppDelegate.instance;
                        player.playSound(AppContext.currentActivity(), "newsreceived");
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new ActivityRefresh(parentActivity, 2),
                                1000L
                        );
                        break;

                    // Token 63 updates the public news store only when the key is
                    // ClientPublicNews, compared without regard to case.
                    case 63:
                        dataObj = root.getJSONObject("data");
                        if (dataObj.has("key") && StringsKt.equals(dataObj.getString("key"), "ClientPublicNews", true)) {
                            String data = dataObj.getString("value");
                            NewsUpdate news = new NewsUpdate(data, 2);
                            NewsRepository.store.update(news);
                        }
                        break;

                    case 104:
                    case 105:
                        NotificationConstants.refreshBadges();
                        break;

                    // Tokens 35 and 41 announce a new position. The message is shown as a long
                    // toast while the activity is backgrounded and as a snackbar otherwise. For a
                    // physical account, an open-positions refresh is also posted and the ticket is
                    // recorded.
                    case 35:
                    case 41:
                        dataObj = root.getJSONObject("data");
                        NotificationConstants.refreshBadges();
                        if (dataObj.has("ticketId")) {
                            String ticketId = dataObj.getString("ticketId");
                            alertMessage = AppContext.context().getString(R.string.msg_new_position, new Object[]{ticketId});

                            if (parentActivity.backgrounded == true) {
                                Toast.makeText(AppContext.context(), alertMessage, Toast.LENGTH_LONG).show();
                            } else {
                                parentActivity.showSnackbar(alertMessage, NotificationConstants.CHANNEL_DEFAULT);
                            }

                            if (AppManager.Companion.getInstance().getCurrentUser().isPhysical()) {
                                EventBus.instance.post(NotificationConstants.POSITIONS_EVENT, "com.lanredor.arktrader.GetOpenPositions");
                                // The ticket id is parsed as a long only after the message has
                                // been shown, so non-numeric text throws and ends in the catch
                                // block.
                                TradeRegistry.pendingTicketId = Long.parseLong(ticketId);
                            }
                        }
                        break;

                    case 36:
                    case 37:
                    case 39:
                    case 40:
                        NotificationConstants.refreshBadges();
                        break;

                    // Tokens 38 and 42 report a closed position. When no trade matches the ticket,
                    // a fresh Trade is used so that the close price and amount still have an
                    // object to go on.
                    case 38:
                    case 42:
                        dataObj = root.getJSONObject("data");
                        String openTicketId = dataObj.getString("openTicketId");

                        Trade closedTrade = AppManager.Companion.findTradeByTicket(Long.parseLong(openTicketId));

                        if (closedTrade == null) {
                            closedTrade = new Trade();
                        }

                        TradeRegistry.selectedTrade = closedTrade;

                        double closePrice = dataObj.getDouble("closePrice");
                        closedTrade.setClosePrice(closePrice);

                        double closeAmount = dataObj.getDouble("closeAmount");
                        // Writes through selectedTrade, which was set to closedTrade just above, so
                        // both calls update the same object.
                        TradeRegistry.selectedTrade.setCloseAmount(closeAmount);

                        NotificationConstants.refreshBadges();
                        String closeMessage = parentActivity.getString(R.string.msg_close_position, openTicketId);

                        if (parentActivity.backgrounded == true) {
                            Toast.makeText(AppContext.context(), closeMessage, Toast.LENGTH_LONG).show();
                        } else {
                            parentActivity.showSnackbar(closeMessage, NotificationConstants.CHANNEL_ALERT);
                        }

                        if (AppManager.Companion.getInstance().getCurrentUser().isPhysical()) {
                            EventBus.instance.post(NotificationConstants.POSITIONS_EVENT, "com.lanredor.arktrader.GetOpenPositions");
                        }
                        break;

                    // Token 43 reports one position closed by another and names both ticket ids in
                    // the message.
                    case 43:
                        dataObj = root.getJSONObject("data");
                        NotificationConstants.refreshBadges();
                        String openTicketId1 = dataObj.getString("openTicketId1");
                        String openTicketId2 = dataObj.getString("openTicketId2");
                        String closeByMessage = parentActivity.getString(R.string.msg_close_by, openTicketId1, openTicketId2);

                        if (parentActivity.backgrounded) {
                            Toast.makeText(AppContext.context(), closeByMessage, Toast.LENGTH_LONG).show();
                        } else {
                            parentActivity.showSnackbar(closeByMessage, NotificationConstants.CHANNEL_ALERT);
                        }
                        break;

                    case 47:
                    case 48:
                    case 51:
                        dataObj = root.getJSONObject("data");
                        NotificationConstants.refreshBadges();
                        String orderId = dataObj.getString("orderID");
                        String alert = parentActivity.getString(R.string.msg_new_order, orderId);
                        // The new-order text is the default, and tokens 48 and 51 replace it. For
                        // example, token 51 shows the order-deleted text.
                        if (token == 48) {
                            alert = parentActivity.getString(R.string.msg_order_updated, orderId);
                        }
                        if (token == 51) {
                            alert = parentActivity.getString(R.string.msg_order_deleted, orderId);
                        }

                        if (parentActivity.backgrounded == true) {
                            Toast.makeText(AppContext.context(), alert, Toast.LENGTH_LONG).show();
                        } else {
                            parentActivity.showSnackbar(alert, NotificationConstants.CHANNEL_DEFAULT);
                        }
                        break;

                    // Tokens 49 and 52 report an executed order and use the alert channel; token
                    // 50 below reports a cancelled order and uses the default channel.
                    case 49:
                    case 52:
                        NotificationConstants.refreshBadges();
                        String executedOrderId = root.getJSONObject("data").getString("orderID");
                        String executedMessage = parentActivity.getString(R.string.msg_order_executed, executedOrderId);
                        if (parentActivity.backgrounded) {
                            Toast.makeText(AppContext.context(), executedMessage, Toast.LENGTH_LONG).show();
                        } else {
                            parentActivity.showSnackbar(executedMessage, NotificationConstants.CHANNEL_ALERT);
                        }
                        break;

                    case 50:
                        NotificationConstants.refreshBadges();
                        String cancelledOrderId = root.getJSONObject("data").getString("orderID");
                        String cancelledMessage = parentActivity.getString(R.string.msg_order_cancelled, cancelledOrderId);
                        if (parentActivity.backgrounded) {
                            Toast.makeText(AppContext.context(), cancelledMessage, Toast.LENGTH_LONG).show();
                        } else {
                            parentActivity.showSnackbar(cancelledMessage, NotificationConstants.CHANNEL_DEFAULT);
                        }
                        break;

                    default:
                        break;
                }
            }

            if (StringsKt.equals(affectedId, AppManager.Companion.getInstance().getUserId(), true)) {
                // The "data" object is read before this switch for every message addressed to the
                // current user. A message without "data" leaves it null, so only a token below that
                // reads it throws and ends in the catch block.
                dataObj = root.optJSONObject("data");
                switch (token) {
                    // Token 34 shows the note subject and body in a dialog on the current
                    // activity, with a single OK button.
                    case 34:
                        String title = dataObj.getString("noteSubject");
                        String body = dataObj.getString("noteBody");
                        new AlertDialog.Builder(AppContext.currentActivity())
                                .setTitle(title)
                                .setMessage(body)
                                .setPositiveButton(android.R.string.ok, new DialogClickListener(28))
                                .show();
                        break;

                    case 60:
                        // Token 60 serialises the whole data object back to JSON text for the sync
                        // manager.
                        String syncPayload = dataObj.toString();
                        SyncManager.process(syncPayload);
                        break;

                    case 61:
                    case 62:
                        SyncManager.instance.reset();
                        break;

                    case 79:
                    case 89:
                        BadgeManager.refresh();
                        // Tokens 79 and 89 show the alert id either as a long toast or as a
                        // snackbar tagged "switch_to_alert", depending on whether the activity is
                        // backgrounded.
                        alertMessage = parentActivity.getString(R.string.msg_alert_triggered, dataObj.getString("id"));
                        if (parentActivity.backgrounded == true) {
                            Toast.makeText(AppContext.context(), alertMessage, Toast.LENGTH_LONG).show();
                        } else {
                            parentActivity.showSnackbar(alertMessage, "switch_to_alert");
                        }
                        break;

                    case 80:
                    case 90:
                        BadgeManager.refresh();
                        // Tokens 80 and 90 always use a toast, whatever the backgrounded state.
                        alertMessage = parentActivity.getString(R.string.msg_alert_removed, dataObj.getString("id"));
                        Toast.makeText(AppContext.context(), alertMessage, Toast.LENGTH_LONG).show();
                        break;

                    case 81:
                    case 82:
                    case 91:
                        BadgeManager.refresh();
                        break;

                    case 94:
                        // Tokens 94 to 97 refresh the cash request status, and only 94 and 95 also
                        // show a toast with the request id.
                        CashRequestRepository.updateStatus(null);
                        String cashApproved = parentActivity.getString(R.string.msg_cash_request_approved, dataObj.getString("requestId"));
                        Toast.makeText(AppContext.context(), cashApproved, Toast.LENGTH_LONG).show();
                        break;

                    case 95:
                        CashRequestRepository.updateStatus(null);
                        String cashDeclined = parentActivity.getString(R.string.msg_cash_request_declined, dataObj.getString("requestId"));
                        Toast.makeText(AppContext.context(), cashDeclined, Toast.LENGTH_LONG).show();
                        break;

                    case 96:
                    case 97:
                        CashRequestRepository.updateStatus(null);
                        break;

                    case 98:
                        // Tokens 98 to 103 follow the cash pattern for transfer requests: every
                        // one refreshes the status, and only 98 and 99 show a toast.
                        TransferRequestRepository.updateStatus(null);
                        String transferApproved = parentActivity.getString(R.string.msg_transfer_request_approved, dataObj.getString("requestId"));
                        Toast.makeText(AppContext.context(), transferApproved, Toast.LENGTH_LONG).show();
                        break;

                    case 99:
                        TransferRequestRepository.updateStatus(null);
                        String transferDeclined = parentActivity.getString(R.string.msg_transfer_request_declined, dataObj.getString("requestId"));
                        Toast.makeText(AppContext.context(), transferDeclined, Toast.LENGTH_LONG).show();
                        break;

                    case 100:
                    case 101:
                    case 102:
                    case 103:
                        TransferRequestRepository.updateStatus(null);
                        break;

                    case 113:
                        // Tokens 113 to 116 follow the same pattern for deposit requests, with
                        // toasts only for 113 and 114.
                        DepositRequestCalls.updateStatus(null);
                        String depositApproved = parentActivity.getString(R.string.msg_deposit_request_approved, dataObj.getString("requestId"));
                        Toast.makeText(AppContext.context(), depositApproved, Toast.LENGTH_LONG).show();
                        break;

                    case 114:
                        DepositRequestCalls.updateStatus(null);
                        String depositDeclined = parentActivity.getString(R.string.msg_deposit_request_declined, dataObj.getString("requestId"));
                        Toast.makeText(AppContext.context(), depositDeclined, Toast.LENGTH_LONG).show();
                        break;

                    case 115:
                    case 116:
                        DepositRequestCalls.updateStatus(null);
                        break;

                    default:
                        break;
                }
            }

        } catch (Exception ex) {
            Log.e("error", ex.toString());

            // Non-String payloads return before anything can throw, so msg is the raw message
            // whenever this block runs.
            String msg = messageObj instanceof String ? (String) messageObj : null;

            if (msg != null) {
                // The raw message is logged with a fixed prefix, and a failure of that log call is
                // ignored so the exception below is still recorded.
                String logMessage = "from redis reflection ".concat(msg);
                try {
                    FirebaseCrashlytics.getInstance().log(logMessage);
                } catch (Exception ignored) {
                }
            }

            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void flushSnapshot() {
        Map<?, ?> snapshot = null;

        // The holder's pending reference is cleared first, before its lock is taken.
        SnapshotHolder holder = (SnapshotHolder) payload;

        ((AtomicReference) holder.pending).set(null);

        synchronized (holder) {
            AtomicMarkableReference dataRef = (AtomicMarkableReference) holder.data;

            // Nothing is written unless the data reference is marked. When it is, the entries are
            // copied and the mark is cleared while the holder lock is held.
            if (dataRef.isMarked()) {
                SnapshotData data = (SnapshotData) dataRef.getReference();

                synchronized (data) {
                    // The copy is taken under the data object's own lock, and the unmodifiable map
                    // is then separate from any later change to entries.
                    snapshot = Collections.unmodifiableMap(new HashMap(data.entries));
                }

                AtomicMarkableReference currentRef = (AtomicMarkableReference) holder.data;

                Object currentValue = currentRef.getReference();

                // Only the mark is cleared; the same data object stays in place.
                currentRef.set(currentValue, false);
            }
        }

        // The write happens after the holder lock is released, using the store key, the holder
        // token and the copied entries.
        if (snapshot != null) {
            PolicyStore store = holder.store;

            PolicyWriter writer = store.writer;

            writer.writeEntries(store.key, holder.token, snapshot);
        }
    }

    private void flushMarkedValue() {
        boolean marked = false;
        String value = null;

        // Single-value form of the same pattern: a marked cached string is taken and unmarked
        // under the reference's lock, and the write happens after the lock is released.
        PolicyStore store = (PolicyStore) payload;

        AtomicMarkableReference ref = (AtomicMarkableReference) store.cache;

        synchronized (ref) {
            if (ref.isMarked()) {
                value = (String) ref.getReference();

                // The mark is cleared but the value is kept, so a later run writes again only
                // after the value is marked again.
                ref.set(value, false);

                marked = true;
            }
        }

        // An unmarked reference leads to no write at all.
        if (marked) {
            PolicyWriter writer = store.writer;
            writer.writeValue(store.key, value);
        }
    }

    private void persistQueue() {
        SharedPreferencesQueue wrapper = (SharedPreferencesQueue) payload;

        // The whole join and commit runs under the queue's lock, so no element can be added or
        // removed while the string is built.
        synchronized ((ArrayDeque) wrapper.queue) {
            SharedPreferences prefs = wrapper.prefs;

            SharedPreferences.Editor editor = prefs.edit();

            String key = wrapper.key;

            StringBuilder builder = new StringBuilder();
            Iterator iterator = ((ArrayDeque) wrapper.queue).iterator();

            while (iterator.hasNext()) {
                // Every element is followed by the separator, the last one included. With elements
                // "a" and "b" and separator ",", the stored string is "a,b,"; an empty queue
                // stores an empty string.
                builder.append((String) iterator.next()).append(wrapper.separator);
            }

            String stored = builder.toString();

            // commit() writes synchronously and returns only when the write is done, still inside
            // the lock.
            editor.putString(key, stored).commit();
        }
    }

    /**
     * The 100 ms step of MaterialTimePicker.onViewCreated: resets the checked state of the text
     * input presenter. The active presenter is a private field of the picker, so it is read here.
     */
    private static void resetTextInputPresenter(MaterialTimePicker picker) {
        try {
            // The field is private, so it is looked up by name and made accessible before it is
            // read.
            Field field = MaterialTimePicker.class.getDeclaredField("activePresenter");
            field.setAccessible(true);
            Object presenter = field.get(picker);
            // The presenter class is matched by its simple name, so no reference to that type is
            // needed. A null presenter or any other presenter class is left untouched.
            if (presenter != null && presenter.getClass().getSimpleName().equals("TimePickerTextInputPresenter")) {
                // resetChecked is looked up as a method with no arguments declared on the
                // presenter's own class and invoked on the presenter.
                presenter.getClass().getDeclaredMethod("resetChecked").invoke(presenter);
            }
        } catch (ReflectiveOperationException ignored) {
            // a material version without this presenter has nothing to reset
        }
    }
}
