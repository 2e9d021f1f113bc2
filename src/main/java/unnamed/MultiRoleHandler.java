/*
 * Combines many unrelated callback, listener and helper roles in one class. Each instance carries
 * an integer kind and a target object, and every role method casts target to the type that role
 * expects, so an instance must only be used in the role it was built for. The kind-switched
 * methods onFailure and onSuccess drive screens: they show dialogs, refresh a cash request view
 * model, fill a symbol details screen or wire a trade list. onResponse fills the shared cash
 * request list and then notifies its target listener. Other members delegate protobuf field writes
 * to a CodedOutputStream, handle menus, insets and drawers, and build Crashlytics settings and
 * report requests.
 */
package unnamed;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContentInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.datastore.preferences.protobuf.AbstractMessageLite;
import androidx.datastore.preferences.protobuf.ByteString;
import androidx.datastore.preferences.protobuf.CodedOutputStream;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;
import com.lanredor.arktrader.data.AppManager;
import com.lanredor.arktrader.data.model.CashRequest;
import com.lanredor.arktrader.data.model.CurrencyPolicy;
import com.lanredor.arktrader.data.model.Symbol;
import com.lanredor.arktrader.data.model.response.GetCashRequestsResponse;
import com.lanredor.arktrader.data.repository.SymbolRepository;
import com.lanredor.arktrader.view.DetailsActivity;
import com.lanredor.arktrader.view.MainActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.GamingAction;
import com.facebook.internal.ServerProtocol;
import com.facebook.internal.Utility;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.internal.ViewUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.network.HttpGetRequest;
import com.google.firebase.crashlytics.internal.network.HttpRequestFactory;
import com.google.firebase.crashlytics.internal.network.HttpResponse;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements every listener interface at once. Which methods mean anything depends on the
 * constructor used, and calling a method meant for another role fails with a ClassCastException on
 * target.
 */
public class MultiRoleHandler implements MenuPresenter.Callback, ResultListener, StateChangeListener, BaseGmsClient.ConnectionProgressReportCallbacks, ScrollListener, MenuItemClickListener, Callback, ExtraCommandListener, EventRegistrar, MenuItemHoverListener, BundleCallback, AccessibilityViewCommand,
        OnApplyWindowInsetsListener, ViewUtils.OnApplyWindowInsetsListener, ContentInfoSource {

    /**
     * Lazily created singleton returned by getInstance; it holds the sign-in storage built from
     * the application context.
     */
    public static MultiRoleHandler instance;
    /**
     * Shared factory placed second in the composite that the int-only constructor builds for every
     * kind except 2.
     */
    public static final DefaultInfoFactory defaultPool = new DefaultInfoFactory(27);
    // Selects which of the merged roles this instance plays.
    public final int kind;
    /**
     * Role object for this instance, depending on the constructor: a fragment, activity, view
     * model, listener, stream, URL string or view. Methods cast it without checks, and it is null
     * when built by the (int, boolean) constructor.
     */
    public Object target;

    /**
     * Leaves target null. With a null target, onResponse posts an event instead of calling a
     * listener, and onFailure(Call, Throwable) drops the error.
     */
    public MultiRoleHandler(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Used where the role object is created elsewhere, such as a fragment, view model, activity or
     * presenter; kind picks the branch in onFailure, onSuccess and toString.
     */
    public MultiRoleHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Reports a failed request for the role selected by kind. Every branch except 26 hands the
        // throwable to AppManager.handleError with no listener.
        switch (kind) {
            case 5: {
                // The app context is initialized before AppManager is touched.
                AppContext.get().ensureInitialized();
                AppManager.Companion.getInstance().handleError(throwable, null);
                break;
            }
            // Same handling as kind 5: the app context is initialized before AppManager reports
            // the error.
            case 21: {
                AppContext.get().ensureInitialized();
                AppManager.Companion.getInstance().handleError(throwable, null);
                break;
            }
            // For the cash request view model only the loading flag is cleared. The item list
            // keeps its previous contents, so the screen still shows the last loaded requests.
            case 26:
                ((CashRequestViewModel) target).loadingLiveData.setValue(Boolean.FALSE);
                break;
            case 27:
                AppManager.Companion.getInstance().handleError(throwable, null);
                break;
            default:
                AppManager.Companion.getInstance().handleError(throwable, null);
                break;
        }
    }

    /**
     * Pager state, item and scroll events are accepted and ignored for every kind.
     */
    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onItemChanged(int position) {

    }

    @Override
    public void onScrolled(int position, float offset) {

    }

    /**
     * Handles a successful request for the role chosen by kind. Kinds 5 and 21 show the message in
     * a dialog, 26 republishes the shared cash request list, 27 fills the symbol details screen,
     * and every other kind sets up the trade list.
     */
    @Override
    public void onSuccess(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        switch (kind) {
            case 5: {
                AppContext.get().ensureInitialized();
                // Nothing is shown for an empty message or when the fragment is no longer attached
                // to an activity. The dialog itself is built for the current activity, not the
                // fragment's.
                if (message.length() <= 0 || ((RequestFragment) target).getActivity() == null)
                    break;
                Dialog dialog = AppContext.get().createDialog(AppContext.currentActivity(), message);
                Intrinsics.checkNotNull(dialog);
                dialog.show();
                break;
            }
            case 21: {
                AppContext.get().ensureInitialized();
                // Same rule as kind 5, applied to the transfer fragment.
                if (message.length() <= 0 || ((TransferFragment) target).getActivity() == null)
                    break;
                Dialog dialog = AppContext.get().createDialog(AppContext.currentActivity(), message);
                Intrinsics.checkNotNull(dialog);
                dialog.show();
                break;
            }
            case 26: {
                // Replaces, rather than appends to, the view model's items with the shared
                // repository list that onResponse filled and sorted. It then republishes the same
                // list instance so observers redraw.
                CashRequestViewModel viewModel = (CashRequestViewModel) target;
                viewModel.loadingLiveData.setValue(Boolean.FALSE);
                viewModel.items.clear();
                viewModel.items.addAll(CashRequestRepository.cashRequestList);
                viewModel.itemsLiveData.setValue(viewModel.items);
                break;
            }
            case 27: {
                // Fills every field of the details screen for the symbol passed by intent. Each
                // binding read repeats the uninitialized-property check, so the activity's binding
                // must be set before this runs.
                DetailsActivity activity = (DetailsActivity) target;
                DetailsBinding binding;
                // When commission is treated as premium, the rollover labels switch to their
                // prorated and daily wording.
                if (AppPreferences.current.getCommissionAsPremium()) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.premiumRolloverLabel.setText(activity.getString(R.string.proationatedDailyRolloverCharge));
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.dailyRolloverLabel.setText(activity.getString(R.string.dailyRolloverCharge));
                }
                AppManager appConfig = AppManager.Companion.getInstance();
                // For Arabic, matched without regard to case, the navigation icon is swapped to
                // the right-pointing drawable.
                if (StringsKt.equals(AppManager.Companion.getSelectedLanguage(), "ar", true)) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.toolbar.setNavigationIcon(R.drawable.ic_right);
                }
                // A missing SymbolId extra falls back to 2; the id is stored on the activity
                // before the lookup.
                activity.symbolId = activity.getIntent().getIntExtra("SymbolId", 2);
                int symbolId = activity.symbolId;
                Symbol symbol = SymbolRepository.getSymbol(symbolId);
                // An unknown id gets an empty Symbol so the getters below still work. An absent
                // currency policy is likewise replaced by an empty one for the formatting steps.
                if (symbol == null) {
                    symbol = new Symbol();
                }
                activity.mSymbol = symbol;
                Symbol referenceSymbol = SymbolRepository.getSymbol(symbol.getReferenceCurrencyId());
                CurrencyPolicy policy = activity.mSymbol.getCurrencyPolicy();
                if (policy == null) {
                    policy = new CurrencyPolicy();
                }
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                binding.symbolName.setText(activity.mSymbol.getName());
                // Reference currency id 1 shows the dollarUSD string. Any other id shows the
                // reference symbol's name, or the raw id as text when no such symbol exists; for
                // example, 7 becomes "7".
                if (activity.mSymbol.getReferenceCurrencyId() == 1) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.referenceCurrency.setText(activity.getString(R.string.dollarUSD));
                } else if (referenceSymbol == null) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.referenceCurrency.setText(String.valueOf(activity.mSymbol.getReferenceCurrencyId()));
                } else {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.referenceCurrency.setText(referenceSymbol.getName());
                }
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                // Uses the US locale with grouping and two decimals, so a contract size of 100000
                // is shown as "100,000.00".
                binding.contractSize.setText(String.format(Locale.US, "%,.2f", activity.mSymbol.getContractSize()));
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                // Deal limits and maximum quantity go through AppManager.formatAmount with a null
                // second argument.
                binding.minAmountPerDeal.setText(appConfig.formatAmount(policy.getMinimumAmountPerDeal(), null));
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                binding.maxAmountPerDeal.setText(appConfig.formatAmount(policy.getMaximumAmountPerDeal(), null));
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                binding.maxQuantity.setText(appConfig.formatAmount(policy.getMaximumQuantity(), null));
                // Commission type 1 is shown through formatCurrencyValue. Any other type is shown
                // as a plain number with four decimals, so 0.5 reads "0.5000". The close and
                // intraday commissions below follow the same rule.
                if (policy.getOpenCommissionTypeId() == 1) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.openCommission.setText(appConfig.formatCurrencyValue(policy.getOpenCommissionValue(), -1.0));
                } else {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.openCommission.setText(String.format(Locale.US, "%,.4f", policy.getOpenCommissionValue()));
                }
                if (policy.getClosedCommissionTypeId() == 1) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.closeCommission.setText(appConfig.formatCurrencyValue(policy.getClosedCommissionValue(), -1.0));
                } else {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.closeCommission.setText(String.format(Locale.US, "%,.4f", policy.getClosedCommissionValue()));
                }
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                binding.limitOffset.setText(String.format(Locale.US, "%,.2f", policy.getLimitOffset()));
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                binding.stopOffset.setText(String.format(Locale.US, "%,.2f", policy.getStopOffset()));
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                binding.decimalDigits.setText(String.format(Locale.US, "%,d", activity.mSymbol.getDecimalDigits()));
                if (policy.getIntraDayCommissionTypeId() == 1) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.intraDayCommission.setText(appConfig.formatCurrencyValue(policy.getIntraDayCommissionValue(), -1.0));
                } else {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.intraDayCommission.setText(String.format(Locale.US, "%,.4f", policy.getIntraDayCommissionValue()));
                }
                // Margin type 2 gets a percent suffix after four decimals, so 12.5 becomes
                // "12.5000%"; other types show the number alone.
                if (policy.getRequiredMarginTypeId() == 2) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.requiredMargin.setText(TextHelpers.appendSuffix(String.format(Locale.US, "%,.4f", policy.getRequiredMargin()), "%"));
                } else {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.requiredMargin.setText(String.format(Locale.US, "%,.4f", policy.getRequiredMargin()));
                }
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                // The three order flags pick their text from the activity's boolLabels map, keyed
                // by the flag's value.
                HashMap boolLabels = activity.boolLabels;
                binding.autoCancelEntryOrders.setText((CharSequence) boolLabels.get(activity.mSymbol.getAutoCancelEntryOrders()));
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                binding.autoCancelSltpOrders.setText((CharSequence) boolLabels.get(activity.mSymbol.getAutoCancelSltpOrders()));
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                binding.closeCancelAllOnExpiry.setText((CharSequence) boolLabels.get(activity.mSymbol.getCloseCancelAllOnExpiry()));
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                // Open and close times combine a day and a time through the activity's
                // formatTimeLabel.
                binding.openTime.setText(activity.formatTimeLabel(activity.mSymbol.getOpenDay(), activity.mSymbol.getOpenTime()));
                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                binding.closeTime.setText(activity.formatTimeLabel(activity.mSymbol.getCloseDay(), activity.mSymbol.getCloseTime()));
                // Daily close windows are stored as HH:mm:ss strings and parsed with an English
                // locale, so parsing doesn't depend on the device language.
                DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                // A ParseException on any window stops the block, so a bad first window leaves the
                // second and third rows unchanged. The error is printed and recorded in
                // Crashlytics.
                try {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    TextView closeView = binding.dailyClose1;
                    String pattern = activity.getString(R.string.dailyCloseTime1);
                    Intrinsics.checkNotNullExpressionValue(pattern, "getString(...)");
                    Date from = timeFormat.parse(activity.mSymbol.getDailyCloseTimeFrom1());
                    // Both ends of each window are formatted with formatSystemDateTime(date, 1, 2,
                    // true) and placed into the localized pattern in from, to order.
                    String fromText = from != null ? appConfig.formatSystemDateTime(from, 1, 2, true) : null;
                    Date to = timeFormat.parse(activity.mSymbol.getDailyCloseTimeTo1());
                    String toText = null;
                    if (to != null) {
                        toText = appConfig.formatSystemDateTime(to, 1, 2, true);
                    }
                    closeView.setText(String.format(Locale.US, pattern, fromText, toText));
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    closeView = binding.dailyClose2;
                    // The same dailyCloseTime1 pattern string is used for all three rows.
                    pattern = activity.getString(R.string.dailyCloseTime1);
                    Intrinsics.checkNotNullExpressionValue(pattern, "getString(...)");
                    from = timeFormat.parse(activity.mSymbol.getDailyCloseTimeFrom2());
                    fromText = from != null ? appConfig.formatSystemDateTime(from, 1, 2, true) : null;
                    to = timeFormat.parse(activity.mSymbol.getDailyCloseTimeTo2());
                    closeView.setText(String.format(Locale.US, pattern, fromText,
                            to != null ? appConfig.formatSystemDateTime(to, 1, 2, true) : null));
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    closeView = binding.dailyClose3;
                    pattern = activity.getString(R.string.dailyCloseTime1);
                    Intrinsics.checkNotNullExpressionValue(pattern, "getString(...)");
                    from = timeFormat.parse(activity.mSymbol.getDailyCloseTimeFrom3());
                    fromText = from != null ? appConfig.formatSystemDateTime(from, 1, 2, true) : null;
                    to = timeFormat.parse(activity.mSymbol.getDailyCloseTimeTo3());
                    closeView.setText(String.format(Locale.US, pattern, fromText,
                            to != null ? appConfig.formatSystemDateTime(to, 1, 2, true) : null));
                } catch (ParseException ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
                try {
                    // An expiry containing "9999" anywhere, such as "9999-12-31", is shown as N/A.
                    // Otherwise a colon decides the parse pattern: with a time it uses yyyy-MM-dd
                    // HH:mm and arguments (1, 3), without one it uses yyyy-MM-dd and (3, 1).
                    if (StringsKt.contains(activity.mSymbol.getExpiryDate(), "9999", false)) {
                        binding = activity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                        }
                        binding.expiryDate.setText("N/A");
                    } else {
                        String expiryText;
                        if (StringsKt.contains(activity.mSymbol.getExpiryDate(), ":", false)) {
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                            Date expiry = df.parse(activity.mSymbol.getExpiryDate());
                            expiryText = appConfig.formatSystemDateTime(expiry, 1, 3, true);
                        } else {
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            Date expiry = df.parse(activity.mSymbol.getExpiryDate());
                            expiryText = appConfig.formatSystemDateTime(expiry, 3, 1, true);
                        }

                        binding = activity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                        }

                        binding.expiryDate.setText(expiryText);
                    }
                } catch (ParseException ex) {
                    // A parse failure leaves the expiry field unchanged and is recorded the same
                    // way as the close windows.
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

                // Arabic layouts left-align the expiry date.
                if (StringsKt.equals(AppManager.Companion.getSelectedLanguage(), "ar", true)) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.expiryDate.setGravity(Gravity.LEFT);
                }

                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }
                binding.description.setText(activity.mSymbol.getDescription());

                // Spread type 1 shows the numeric spread and type 2 the variable label; any other
                // type leaves the field unchanged.
                if (policy.getSpreadTypeId() == 1) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.spread.setText(String.valueOf(policy.getSpread()));
                } else if (policy.getSpreadTypeId() == 2) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.spread.setText(activity.getString(R.string.spreadVariable));
                }
                // This second language check reads the stored selectedLanguage preference,
                // defaulting to en, and left-aligns the reference currency and spread for Arabic.
                if (StringsKt.equals(AppContext.prefs().pull("selectedLanguage", "en"), "ar", true)) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.referenceCurrency.setGravity(Gravity.LEFT);
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.spread.setGravity(Gravity.LEFT);
                }
                String marginText;
                // Buy and sell required margins use two decimals, unlike the four-decimal required
                // margin above: 12.5 with type 2 becomes "12.50%".
                if (policy.getRequiredMarginTypeId() == 2) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    marginText = String.format(Locale.US, "%,.2f", policy.getRequiredMargin());
                    binding.buyRequiredMargin.setText(TextHelpers.appendSuffix(marginText, "%"));
                } else {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    marginText = String.format(Locale.US, "%,.2f", policy.getRequiredMargin());
                    binding.buyRequiredMargin.setText(marginText);
                }
                if (policy.getSellRequiredMarginType() == 2) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    marginText = String.format(Locale.US, "%,.2f", policy.getSellRequiredMargin());
                    binding.sellRequiredMargin.setText(TextHelpers.appendSuffix(marginText, "%"));
                } else {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    marginText = String.format(Locale.US, "%,.2f", policy.getSellRequiredMargin());
                    binding.sellRequiredMargin.setText(marginText);
                }

                // A holding margin of -1.0 shows N/A. Otherwise type 2 adds a percent sign, so 3
                // becomes "3.00%", and other types show "3.00".
                if (policy.getBuyHoldingMargin() == -1.0) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.buyHoldingMargin.setText("N/A");
                } else if (policy.getBuyHoldingMarginType() == 2) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    marginText = String.format(Locale.US, "%,.2f", policy.getBuyHoldingMargin());
                    binding.buyHoldingMargin.setText(TextHelpers.appendSuffix(marginText, "%"));
                } else {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    marginText = String.format(Locale.US, "%,.2f", policy.getBuyHoldingMargin());
                    binding.buyHoldingMargin.setText(marginText);
                }

                if (policy.getSellHoldingMargin() == -1.0) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    binding.sellHoldingMargin.setText("N/A");
                } else if (policy.getSellHoldingMarginType() == 2) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    marginText = String.format(Locale.US, "%,.2f", policy.getSellHoldingMargin());
                    binding.sellHoldingMargin.setText(TextHelpers.appendSuffix(marginText, "%"));
                } else {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }
                    marginText = String.format(Locale.US, "%,.2f", policy.getSellHoldingMargin());
                    binding.sellHoldingMargin.setText(marginText);
                }

                // Restrictions read the symbol's own policy again, not the defaulted copy above. A
                // buy-only or sell-only label appears only when both the symbol flag and the
                // policy flag are set; with no policy, the symbol flag alone decides.
                CurrencyPolicy symbolPolicy = activity.mSymbol.getCurrencyPolicy();
                boolean buyOnly;
                boolean sellOnly;
                if (symbolPolicy != null) {
                    buyOnly = symbolPolicy.getBuyOnly();
                    sellOnly = symbolPolicy.getSellOnly();
                } else {
                    sellOnly = true;
                    buyOnly = true;
                }

                if (activity.mSymbol.getBuyOnly() && buyOnly) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }

                    binding.buyRestriction.setText(activity.getString(R.string.buyOnly));
                } else {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }

                    binding.buyRestriction.setText(activity.getString(R.string.none));
                }

                if (activity.mSymbol.getSellOnly() && sellOnly) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }

                    binding.sellRestriction.setText(activity.getString(R.string.sellOnly));
                } else {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    }

                    binding.sellRestriction.setText(activity.getString(R.string.none));
                }

                // Value of one price step, converted through the reference symbol.
                double bid = activity.mSymbol.getBid();
                // One price step is 10 to the power of minus the decimal digits, so a bid of
                // 1.1000 with 4 digits gives a next bid of 1.1001.
                double nextBid = Math.pow(10.0, -activity.mSymbol.getDecimalDigits()) + bid;
                double contractSize = activity.mSymbol.getContractSize();
                boolean directCalculation = activity.mSymbol.getDirectCalculation();
                boolean refDirectCalculation = activity.mSymbol.getRefDirectCalculation();
                double bidWithSpread;
                // Reference currency id 1 uses a multiplier of 1.0. Other ids use the reference
                // symbol's bid with spread, or 0.0 when there is no reference symbol, which makes
                // the pip value 0.00.
                if (activity.mSymbol.getReferenceCurrencyId() != 1) {
                    Symbol refSymbol = activity.mSymbol.getRefSymbol();
                    if (refSymbol != null) {
                        bidWithSpread = refSymbol.getBidWithSpread();
                    } else {
                        bidWithSpread = 0.0;
                    }
                } else {
                    bidWithSpread = 1.0;
                }

                // For symbols not calculated directly, both prices are inverted before the
                // difference is taken; a zero next bid skips the inversion.
                if (!directCalculation && nextBid != 0.0) {
                    double one = 1;
                    nextBid = one / nextBid;
                    bid = one / bid;
                }

                // Multiplies the step size by the contract size and the conversion factor; the
                // factor is inverted when the reference is not direct and is nonzero. Example:
                // 1.1000 to 1.1001 with contract 100000 and reference id 1 gives about 0.0001 ×
                // 100000 × 1 = 10, shown as "10.00".
                double pipValue = (nextBid - bid) * (1.0 * contractSize)
                        * (!refDirectCalculation && bidWithSpread != 0.0 ? 1 / bidWithSpread : bidWithSpread);

                binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }

                binding.pipValue.setText(String.format(Locale.US, "%,.2f", pipValue));
                break;
            }

            // Any other kind treats target as the trade list fragment. It attaches an adapter over
            // an empty list, sets up the RecyclerView, observes the view model's list data and
            // then refreshes the cart badge, which requires the current activity to be a
            // MainActivity.
            default: {
                TradeListFragment fragment = (TradeListFragment) target;
                ArrayList items = new ArrayList();
                ListBinding binding = fragment.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }

                RecyclerView recyclerView = binding.recyclerView;
                // The adapter starts with an empty list; rows arrive later through the list data
                // observer.
                fragment.mAdapter = new TradeListAdapter(items, recyclerView, fragment);
                ListBinding currentBinding = fragment.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                }

                RecyclerView list = currentBinding.recyclerView;
                list.setHasFixedSize(true);
                FragmentActivity hostActivity = fragment.getActivity();
                list.setLayoutManager(new LinearLayoutManager(hostActivity));
                TradeListAdapter adapter = fragment.mAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                }

                list.setAdapter(adapter);
                list.addItemDecoration(new DividerItemDecoration(list.getContext(), DividerItemDecoration.VERTICAL));
                // With item animations off, updates redraw rows without change animations.
                list.setItemAnimator(null);
                TradeViewModel viewModel = fragment.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                }

                LiveData listData = viewModel.listData;
                LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
                SymbolFocusListener focusListener = new SymbolFocusListener(fragment, 6);
                // The observer is bound to the view lifecycle owner, so updates stop when the
                // fragment's view is destroyed rather than when the fragment itself is.
                listData.observe(viewLifecycleOwner, focusListener::invoke);
                ((MainActivity) AppContext.currentActivity()).updateCartBadge();
                break;
            }
        }
    }

    /**
     * On a Retrofit failure, the error goes to the target listener's onFailure when there is one
     * and is otherwise dropped.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (target != null) {
            ((ResultListener) target).onFailure(t);
        }
    }

    /**
     * Only 200 and 201 count as success. Every other code reads the error body and shows it
     * through AppManager against the handler in target.
     */
    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        int responseCode = response.code();
        if (responseCode != 200 && responseCode != 201) {
            ResponseBody errorBody = response.errorBody();
            Intrinsics.checkNotNull(errorBody);
            String errorText;
            try {
                // Reading the error body can throw IOException; it is rethrown unchecked, so no
                // error message is shown in that case.
                errorText = errorBody.string();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // target must be a ResultListener here; it is passed to AppManager.showError along
            // with the error text.
            ResultListener handler = (ResultListener) target;
            AppManager.Companion.showError(errorText, handler);
        } else {
            // The shared static list is cleared before the body is read. A null body or null data
            // therefore leaves it empty rather than stale, and it still counts as loaded.
            ArrayList cashRequests = CashRequestRepository.cashRequestList;
            cashRequests.clear();
            GetCashRequestsResponse requests = (GetCashRequestsResponse) response.body();
            if (requests != null) {
                List<CashRequest> data = requests.getData();

                if (data != null) {
                    cashRequests.addAll(data);
                    // Requests are sorted in place with the comparator built by
                    // RequestComparator(8) before anyone is notified.
                    CollectionsKt.sortWith(cashRequests, new RequestComparator(8));
                }
            }
            // Set after the list is complete, so readers that check this flag see the final
            // contents.
            CashRequestRepository.loaded = true;

            // Notifies the listener with an empty message. When target is a handler of kind 26,
            // its onSuccess then copies this list into the view model.
            if (target != null) {
                ((ResultListener) target).onSuccess("");
            }

            // With no listener, the refresh is announced through the shared EventBus under its
            // fixed key instead.
            if (target == null) {
                EventBus.instance.post("", "com.lanredor.arktrader.GetCashReq");
            }
        }
    }

    /**
     * No extra accessibility commands are handled for any kind.
     */
    public boolean onExtraCommand(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * Cancels the delayed update that onItemHoverEnter posted with this menu as its token.
     */
    @Override
    public void onItemHoverExit(MenuBuilder menu, MenuItem item) {
        ((HandlerHost) target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public ContentInfo getContentInfo() {
        // Returns target itself; only meaningful for instances built from a ContentInfo.
        return ((ContentInfo) target);
    }

    /**
     * Registers an OnEventListener on the EventRegistry in target. Under the listeners lock, each
     * stored pair's first element is compared with the listener, and a match is ignored with a
     * warning. A new listener is stored with its wrapper, then registered on the service directly
     * or through the queued task.
     */
    public void registerEventListener(OnEventListener listener) {
        EventRegistry registry = (EventRegistry) target;
        // Calling getClass on a null registry throws NullPointerException before the lock is
        // taken.
        registry.getClass();
        ArrayList listeners = registry.listeners;
        EventListenerWrapper wrapper;
        synchronized (listeners) {
            for (int index = 0; index < registry.listeners.size(); index++) {
                if (listener.equals(((Pair) registry.listeners.get(index)).first)) {
                    Log.w(registry.tag, "OnEventListener already registered.");
                    return;
                }
            }
            wrapper = new EventListenerWrapper(listener);
            registry.listeners.add(new Pair(listener, wrapper));
        }
        // When the service is present, a successful direct registration returns at once. Any of
        // the listed exceptions is logged and falls through to the queued task, which also covers
        // the case with no service.
        if (registry.service != null) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                registry.service.registerOnMeasurementEventListener(wrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                Log.w(registry.tag, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        registry.enqueue(new RegisterListenerTask(registry, wrapper, 2));
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Closing a submenu closes its root menu too, passing false for closing all menus. The
        // presenter's own callback, if any, is told afterwards.
        if (menu instanceof SubMenuBuilder) {
            menu.getRootMenu().close(false);
        }

        MenuPresenter.Callback callback = ((ActionMenuPresenter) target).callback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        // The presenter's own menu is not treated as a submenu and returns false. Any other menu
        // must be a SubMenuBuilder: its item id is recorded as the open submenu, and the
        // presenter's callback decides the result, or the result is false without a callback.
        ActionMenuPresenter presenter = (ActionMenuPresenter) this.target;
        MenuBuilder presenterMenu = presenter.menu;
        boolean handled = false;
        if (subMenu == presenterMenu) {
            return false;
        }
        presenter.openSubMenuId = ((SubMenuBuilder) subMenu).getItem().getItemId();
        MenuPresenter.Callback callback = presenter.callback;
        return callback != null ? callback.onOpenSubMenu(subMenu) : handled;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {

        // Keeps the toolbar layout's stored insets in step with the window. When the layout
        // doesn't fit system windows, null is stored so the insets are ignored.
        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) this.target;
        WeakHashMap viewMap = ViewHelpers.weakCache;

        WindowInsetsCompat windowInsetsCompat;
        if (toolbarLayout.getFitsSystemWindows()) {
            windowInsetsCompat = insets;
        } else {
            windowInsetsCompat = null;
        }

        // A layout pass is requested only when the stored insets actually change, so repeated
        // identical insets cause no relayout.
        if (!Objects.equals(LayoutInsets.lastInsets(toolbarLayout), windowInsetsCompat)) {
            LayoutInsets.setLastInsets(toolbarLayout, windowInsetsCompat);
            toolbarLayout.requestLayout();
        }

        // The system window insets are consumed in every case, so later views don't apply them
        // again.
        return insets.consumeSystemWindowInsets();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
        // Copies system window insets into the bar for each side it pads. The bottom inset is only
        // stored, while a change on the left or right cancels both running animators and
        // repositions the cutout, fab and action menu.
        BottomBarInsets bar = (BottomBarInsets) this.target;
        if (bar.paddingBottomSystemWindowInsets) {
            bar.bottomInset = insets.getSystemWindowInsetBottom();
        }
        // Change flags stay false for sides the bar doesn't pad; for example, a new left inset is
        // ignored when left padding is off.
        boolean leftChanged = false;
        boolean rightChanged = false;
        if (bar.paddingLeftSystemWindowInsets) {
            leftChanged = bar.leftInset != insets.getSystemWindowInsetLeft();
            bar.leftInset = insets.getSystemWindowInsetLeft();
        }
        if (bar.paddingRightSystemWindowInsets) {
            rightChanged = bar.rightInset != insets.getSystemWindowInsetRight();
            bar.rightInset = insets.getSystemWindowInsetRight();
        }
        if (leftChanged || rightChanged) {
            Animator firstAnimator = bar.menuAnimator;
            if (firstAnimator != null) {
                firstAnimator.cancel();
            }
            Animator secondAnimator = bar.modeAnimator;
            if (secondAnimator != null) {
                secondAnimator.cancel();
            }
            bar.setCutoutStateAndTranslateFab();
            bar.setActionMenuViewPosition();
        }
        // Insets are returned unconsumed, leaving them for other views.
        return insets;
    }

    @Override
    public void onItemHoverEnter(MenuBuilder menu, MenuItem item) {
        // Posts a DelayedUpdate 200 ms after hover starts on a showing menu. All pending callbacks
        // are removed first, so only the latest hover acts, and a menu not in showingMenus posts
        // nothing.
        HandlerHost host = (HandlerHost) target;
        Handler handler = host.handler;
        MenuEntry noEntry = null;
        handler.removeCallbacksAndMessages(null);
        ArrayList menus = host.showingMenus;
        int size = menus.size();
        int index = 0;

        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }

            if (menu == ((MenuEntry) menus.get(index)).menu) {
                break;
            }
            ++index;
        }

        if (index == -1) {
            return;
        }

        // The entry after the hovered menu is handed to the update, or null when the hovered menu
        // is last. For example, hovering the first of two menus passes the second.
        index++;
        MenuEntry nextEntry = index < menus.size() ? (MenuEntry) menus.get(index) : noEntry;
        DelayedUpdate update = new DelayedUpdate(this, nextEntry, item, menu, 0);
        // Posted with the menu as token, so onItemHoverExit for the same menu can cancel it before
        // it runs.
        long uptime = SystemClock.uptimeMillis() + 200L;
        host.handler.postAtTime(update, menu, uptime);
    }

    /**
     * Forwards the bundle to the analytics listener in target as an event with a fixed origin and
     * name.
     */
    @Override
    public void onResult(Bundle bundle) {
        ((AnalyticsListener) target).logEvent("clx", "_ae", bundle);
    }

    /**
     * Writes the double's raw IEEE 754 bits as a fixed 64-bit field; getClass acts as a null check
     * on the stream. writeFloat does the same with 32 bits.
     */
    public void writeDouble(int fieldNumber, double value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) target;
        output.getClass();
        output.writeFixed64(fieldNumber, Double.doubleToRawLongBits(value));
    }

    public void writeFloat(int fieldNumber, float value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) target;
        output.getClass();
        output.writeFixed32(fieldNumber, Float.floatToRawIntBits(value));
    }

    /**
     * Uses the eight-byte fixed encoding through writeFixed64, so every value takes the same space
     * regardless of size.
     */
    public void writeInt64(int fieldNumber, long value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) target;
        output.writeFixed64(fieldNumber, value);
    }

    /**
     * Delegates to the stream's writeInt32, so under the protobuf encoding a negative value is
     * sign-extended to a ten-byte varint.
     */
    public void writeUInt32(int fieldNumber, int value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) target;
        output.writeInt32(fieldNumber, value);
    }

    public void writeFixed32(int fieldNumber, int value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) target;
        output.writeFixed32(fieldNumber, value);
    }

    /**
     * Maps signed values to unsigned ones so small magnitudes stay short (0 → 0, -1 → 1, 1 → 2, -2
     * → 3), then writes the result as a uint32 varint.
     */
    public void writeSInt32(int fieldNumber, int value) throws IOException {
        // ZigZag encoding
        value = value << 1 ^ value >> 31;
        CodedOutputStream output = (CodedOutputStream) target;
        output.writeUInt32(fieldNumber, value);
    }

    /**
     * Enum values are written as plain uint32 varints.
     */
    public void writeEnum(int fieldNumber, int value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) target;
        output.writeUInt32(fieldNumber, value);
    }

    /**
     * The 64-bit form of the same mapping, for example -3 → 5 and 3 → 6, written as a uint64
     * varint.
     */
    public void writeSInt64(int fieldNumber, long value) throws IOException {
        // ZigZag encoding
        value = value << 1 ^ value >> 63;
        CodedOutputStream output = (CodedOutputStream) target;
        output.writeUInt64(fieldNumber, value);
    }

    /**
     * The ContentInfo accessors read straight through to the wrapped platform object.
     */
    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    /**
     * Kind 2 gets a NodeProviderBridge that points back at this instance. Every other kind gets a
     * composite factory listing the generated factory first and the shared defaultPool second.
     */
    public MultiRoleHandler(int kind) {
        this.kind = kind;
        if (kind != 2) {
            InfoFactory[] factories = {GeneratedInfoFactory.instance, defaultPool};
            CompositeInfoFactory composite = new CompositeInfoFactory();
            composite.factories = factories;
            Charset charset = ProtoInternal.UTF_8;
            this.target = composite;
            return;
        }
        this.target = new NodeProviderBridge(this);
    }

    /**
     * In the sign-in role, it creates the storage for the context and loads the account before the
     * options.
     */
    public MultiRoleHandler(Context context) {
        this.kind = 0;
        SignInStorage store = SignInStorage.create(context);
        this.target = store;
        store.loadAccount();
        store.loadOptions();
    }

    /**
     * Wraps a ContentInfo; getClass throws NullPointerException for a null argument before it is
     * stored.
     */
    public MultiRoleHandler(ContentInfo info) {
        this.kind = 18;
        info.getClass();
        this.target = info;
    }

    /**
     * Returns the one shared instance, creating it on first call from the application context
     * rather than the caller's context; later calls ignore their context.
     */
    public static synchronized MultiRoleHandler getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        MultiRoleHandler result;
        synchronized (MultiRoleHandler.class) {
            result = instance;
            if (result == null) {
                result = new MultiRoleHandler(applicationContext);
                instance = result;
            }
        }
        return result;
    }

    /**
     * Removes every stored sign-in preference while holding the store's lock. apply updates memory
     * at once and writes to disk in the background.
     */
    public synchronized void clearStorage() {
        SignInStorage store = (SignInStorage) target;
        ReentrantLock lock = store.lock;
        lock.lock();
        try {
            store.preferences.edit().clear().apply();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Both accessibility item lookups return null for every index.
     */
    public AccessibilityNodeInfoCompat getPageItem(int i) {
        return null;
    }

    public AccessibilityNodeInfoCompat getTabItem(int i) {
        return null;
    }

    /**
     * A successful binding asks the controller for its service with its scopes. A failed one goes
     * to the connection failed listener when there is one and is otherwise ignored.
     */
    @Override
    public void onReportServiceBinding(ConnectionResult result) {
        boolean success = true;
        if (!result.isSuccess())
            success = false;

        ConnectionController controller = (ConnectionController) target;
        if (success)
            controller.requestService(null, controller.getScopes());
        else {
            BaseGmsClient.BaseOnConnectionFailedListener handler = controller.connectionFailedListener;
            if (handler != null)
                handler.onConnectionFailed(result);
        }
    }

    /**
     * Links the stream back to this wrapper through output.wrapper. writeGroup and writeMessage
     * pass that field to the schema, so nested fields are written through this same object.
     */
    public MultiRoleHandler(CodedOutputStream output) {
        this.kind = 16;
        ProtoChecks.checkNotNull(output, "output");
        this.target = output;
        output.wrapper = this;
    }

    public void writeBool(int fieldNumber, boolean value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeBool(fieldNumber, value);
    }

    public void writeBytes(int fieldNumber, ByteString value) throws IOException {
        ((CodedOutputStream) this.target).writeBytes(fieldNumber, value);
    }

    public void writeFixed64(int fieldNumber, long value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeFixed64(fieldNumber, value);
    }

    /**
     * A group is framed by a start tag (wire type 3) and an end tag (wire type 4) around the
     * nested fields, with no length prefix.
     */
    public void writeGroup(int fieldNumber, Object value, ProtoSchema schema) throws IOException {
        ProtoMessage message = (ProtoMessage) value;
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeTag(fieldNumber, 3);
        schema.writeTo(message, output.wrapper);
        output.writeTag(fieldNumber, 4);
    }

    public void writeInt32(int fieldNumber, int value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeInt32(fieldNumber, value);
    }

    /**
     * Written as an unsigned 64-bit varint.
     */
    public void writeInt64Field(int fieldNumber, long value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeUInt64(fieldNumber, value);
    }

    /**
     * Writes a length-delimited field: a tag with wire type 2, then the message's serialized size
     * from the schema, then its body. The size is written first, so it has to match what
     * schema.writeTo produces.
     */
    public void writeMessage(int fieldNumber, Object value, ProtoSchema schema) throws IOException {
        CodedOutputStream output = (CodedOutputStream) this.target;
        ProtoMessage message = (ProtoMessage) value;
        output.writeTag(fieldNumber, 2);
        output.writeUInt32NoTag(((AbstractMessageLite) message).getSerializedSize(schema));
        schema.writeTo(message, output.wrapper);
    }

    public void writeSFixed32(int fieldNumber, int value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeFixed32(fieldNumber, value);
    }

    public void writeUInt64(int fieldNumber, long value) throws IOException {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.writeUInt64(fieldNumber, value);
    }

    /**
     * Accessibility close action for a drawer. It closes the drawer only when it is open and its
     * lock mode isn't 2 (locked open), and reports whether it acted.
     */
    @Override
    public boolean perform(View drawerView, AccessibilityViewCommand.CommandArguments arguments) {
        DrawerLayout dl = (DrawerLayout) target;
        if (dl.isDrawerOpen(drawerView) && dl.getDrawerLockMode(drawerView) != 2) {
            dl.closeDrawer(drawerView);
            return true;
        }
        return false;
    }

    /**
     * Turns a settings response into JSON for the URL in target. Status 200 to 203 is parsed, and
     * any other status is logged at error level and returns null. A body that isn't valid JSON
     * also returns null, after its error and raw text are logged.
     */
    public JSONObject parseSettings(HttpResponse response) {
        Logger logger = Logger.getLogger();
        Log.isLoggable("FirebaseCrashlytics", 2);
        JSONObject settings = null;
        int code = response.code();
        String url = (String) this.target;
        if (code != 200 && code != 201 && code != 202 && code != 203) {
            String message = "Settings request failed; (status: " + code + ") from " + url;
            if (Log.isLoggable("FirebaseCrashlytics", 6)) {
                Log.e("FirebaseCrashlytics", message, null);
            }
        } else {
            String body = response.body();
            try {
                settings = new JSONObject(body);
            } catch (Exception e) {
                logger.e("Failed to parse settings JSON from " + url, e);
                logger.e("Settings response " + body, null);
            }
        }
        return settings;
    }

    /**
     * Kind 18 prints the wrapped ContentInfo inside ContentInfoCompat{...}; all other kinds use
     * Object's form.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 18:
                return "ContentInfoCompat{" + ((ContentInfo) target) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Handles an uncaught exception while holding the controller's monitor. A report task stamped
     * with the current time is chained, under the worker's lock, after the worker's previous task,
     * so tasks run one after another on its executor. The caller then waits for it, even on the
     * main thread.
     */
    public void recordUncaughtException(SettingsProvider settingsData, Thread thread, Throwable ex) {
        CrashReportController controller = (CrashReportController) target;
        synchronized (controller) {
            Objects.toString(ex);
            thread.getName();
            Log.isLoggable("FirebaseCrashlytics", 3);
            long time = System.currentTimeMillis();
            SettingsManager manager = controller.worker;
            ReportTask task = new ReportTask(controller, time, ex, thread, settingsData);
            Task pending;
            synchronized (manager.lock) {
                pending = manager.tail = manager.tail.continueWithTask(manager.executor, new TaskCallback(task, 10));
            }

            try {
                // Waiting can end in a timeout, which is logged as a settings timeout. Any other
                // failure is logged with its exception, and the method returns normally.
                Utils.awaitEvenIfOnMainThread(pending);
            } catch (TimeoutException e) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e);
            }
        }
    }

    /**
     * Builds a Facebook SDK dialog URI. A null bundle becomes an empty one, so the URI simply has
     * no query parameters.
     */
    public MultiRoleHandler(Bundle bundle, String action) {

        this.kind = 22;

        Bundle parameters = bundle;
        if (bundle == null) {
            parameters = new Bundle();
        }

        GamingAction[] actions = GamingAction.values();
        ArrayList actionNames = new ArrayList(actions.length);

        for (GamingAction gamingAction : actions) {
            actionNames.add(gamingAction.getRawValue());
        }

        Uri uri;
        // Actions matching a GamingAction raw value go to the fb.gg authority with the path
        // /dialog/ plus the action. Any other action uses the SDK's dialog authority and a path
        // prefixed with the Graph API version.
        if (actionNames.contains(action)) {
            uri = Utility.buildUri(
                    String.format("%s", Arrays.copyOf(new Object[]{"fb.gg"}, 1)),
                    "/dialog/".concat(action), parameters);
        } else {
            uri = Utility.buildUri(
                    ServerProtocol.getDialogAuthority(),
                    FacebookSdk.getGraphApiVersion() + "/dialog/" + action,
                    parameters);
        }

        this.target = uri;
    }

    /**
     * Inflates the account history layout without attaching it. The hhRvJson view must exist, or a
     * NullPointerException naming its resource is thrown; the root ConstraintLayout becomes target
     * with kind 23.
     */
    public static MultiRoleHandler inflate(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.account_history, parent, false);

        if ((TextView) ViewBindings.findChildViewById(rootView, R.id.hhRvJson) == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.hhRvJson);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new MultiRoleHandler((ConstraintLayout) rootView, 23);
    }

    /**
     * In the settings role, the URL is kept as target for parseSettings, and a null URL is
     * rejected with IllegalArgumentException.
     */
    public MultiRoleHandler(String url, HttpRequestFactory cache) {
        this.kind = 25;
        if (url == null) {
            throw new IllegalArgumentException("url must not be null.");
        }

        this.target = url;
    }

    /**
     * Adds the Crashlytics request headers. putHeader skips null values, so a missing device
     * model, for example, simply leaves that header out; the installation id is fetched on each
     * call.
     */
    public static void addCrashlyticsHeaders(HttpGetRequest request, ReportParams params) {
        putHeader(request, "X-CRASHLYTICS-GOOGLE-APP-ID", params.googleAppId);
        putHeader(request, "X-CRASHLYTICS-API-CLIENT-TYPE", "android");
        putHeader(request, "X-CRASHLYTICS-API-CLIENT-VERSION", "19.3.0");
        putHeader(request, "Accept", "application/json");
        putHeader(request, "X-CRASHLYTICS-DEVICE-MODEL", params.deviceModel);
        putHeader(request, "X-CRASHLYTICS-OS-BUILD-VERSION", params.osBuildVersion);
        putHeader(request, "X-CRASHLYTICS-OS-DISPLAY-VERSION", params.osDisplayVersion);
        putHeader(request, "X-CRASHLYTICS-INSTALLATION-ID", params.installIdProvider.getInstallIds().getCrashlyticsInstallId());
    }

    public static void putHeader(HttpGetRequest request, String name, String value) {
        if (value != null) {
            request.header(name, value);
        }
    }

    /**
     * Builds the query parameters for a settings request. source is written as a decimal string,
     * so 4 becomes "4", and instance is added only when it is neither null nor empty.
     */
    public static HashMap createReportParams(ReportParams params) {
        HashMap reportParams = new HashMap();
        reportParams.put("build_version", params.buildVersion);
        reportParams.put("display_version", params.displayVersion);
        reportParams.put("source", Integer.toString(params.source));
        String instanceId = params.instanceId;

        if (!TextUtils.isEmpty(instanceId)) {
            reportParams.put("instance", instanceId);
        }

        return reportParams;
    }

}
