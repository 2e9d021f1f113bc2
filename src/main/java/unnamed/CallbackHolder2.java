/*
 * Routes many unrelated callbacks through one class. Every instance holds an int kind and an
 * Object target, and each callback either switches on kind or simply casts target to the one type
 * it needs. The pair must match, because a target of the wrong type fails with a
 * ClassCastException only when the callback fires. Retrofit responses for banks, chart candles and
 * deposit requests clear and refill shared static lists, then notify a ResultListener target or
 * post to EventBus. Other callbacks forward to a platform ContentInfo.Builder, a Crashlytics
 * settings file, a CoordinatorLayout, search filters, a font helper or a cancellable request.
 */
package unnamed;

import com.lanredor.arktrader.R;
import android.app.Dialog;
import android.content.ClipData;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.MutableLiveData;

import com.lanredor.arktrader.data.AppManager;
import com.lanredor.arktrader.data.model.Bank;
import com.lanredor.arktrader.data.model.Candle;
import com.lanredor.arktrader.data.model.DepositRequest;
import com.lanredor.arktrader.data.model.Symbol;
import com.lanredor.arktrader.data.model.response.GetBanksResponse;
import com.lanredor.arktrader.data.model.response.GetChartResponse;
import com.lanredor.arktrader.data.model.response.GetDepositRequestResponse;
import com.lanredor.arktrader.view.AddSymbolActivity;
import com.lanredor.arktrader.view.MainActivity;
import com.lanredor.arktrader.view.viewmodel.AddSymbolViewModel;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.internal.CollapsingTextHelper;
import com.google.android.material.resources.CancelableFontCallback;
import com.google.firebase.crashlytics.internal.persistence.FileStore;
import com.google.firebase.crashlytics.internal.settings.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProvider;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProviderKt;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassData;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassDataFinder;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.DeserializedPackageFragment;
import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CallbackHolder2 implements ResultListener, Callback, OnApplyWindowInsetsListener, CancelableFontCallback.ApplyFont, ContentInfoBuilder, SearchView.OnQueryTextListener,
      SuccessContinuation<Settings, Void>, ClassDataFinder, CancelListener {

   public static volatile CallbackHolder2 instance;
   /**
    * Chooses the branch in onQueryTextChange, onResponse, both onFailure methods and onSuccess.
    * Several constructors fix it themselves (2, 11, 17, 21, 25), and the rest take it from the
    * caller.
    */
   public final int kind;
   /**
    * Never reassigned after construction; each callback casts it on use, and the default branches
    * of onResponse and onFailure(Call, Throwable) accept null here.
    */
   public final Object target;

   /**
    * Pairs any target with any kind, so the caller must pick a kind whose branches cast target to
    * the type passed in.
    */
   public CallbackHolder2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Builds its own target from the kind: kind 1 gets a CompositeInfoFactory, kind 12 gets
    * AppDelegate(12), and any other kind gets an empty HashSet.
    */
   public CallbackHolder2(int kind) {
      this.kind = kind;
      switch (kind) {
         case 1: {
            InfoFactory factory;
            try {
               // Calls the static getInstance by reflection. Any exception, including a missing
               // class or method or a result of the wrong type, falls back to defaultPool.
               factory = (InfoFactory) Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance").invoke(null);
            } catch (Exception e) {
               factory = defaultPool;
            }

            // GeneratedInfoFactory.instance always comes first. The second slot holds either the
            // reflective factory or defaultPool.
            InfoFactory[] factories = new InfoFactory[]{GeneratedInfoFactory.instance, factory};
            CompositeInfoFactory composite = new CompositeInfoFactory();
            composite.factories = factories;
            Charset charset = ProtoInternal.UTF_8;
            this.target = composite;
            break;
         }
         case 12:
            this.target = new AppDelegate(12);
            break;
         default:
            this.target = new HashSet<>();
      }

   }

   /**
    * Kind 11; readCachedSettings later reads this File, which need not exist yet.
    */
   public CallbackHolder2(FileStore store) {
      this.kind = 11;
      this.target = store.getCommonFile("com.crashlytics.settings.json");
   }

   /**
    * Kind 17 wraps the platform ContentInfo.Builder, which needs API level 31; setExtras,
    * setLinkUri, setFlags and build all act on it.
    */
   public CallbackHolder2(ClipData data, int source) {
      this.kind = 17;
      this.target = new ContentInfo.Builder(data, source);
   }

   public CallbackHolder2(ConstraintLayout layout, View view, int kind) {
      this.kind = kind;
      this.target = view;
   }

   public CallbackHolder2(ConstraintLayout layout, Button button, EditText editText) {
      this.kind = 25;
      this.target = editText;
   }

   /**
    * Kind 21 keeps a char-array copy of the text, or null for null text.
    */
   public CallbackHolder2(String text) {
      this.kind = 21;
      this.target = text == null ? null : text.toCharArray();
   }

   /**
    * Kind 2 wraps a non-hierarchical CollectionInfo. For example, (3, 2, SELECTION_MODE_SINGLE)
    * describes a collection of 3 rows and 2 columns with single selection.
    */
   public static CallbackHolder2 ofCollectionInfo(int rowCount, int columnCount, int selectionMode) {
      return new CallbackHolder2(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode), 2);
   }

   @Override
   public ClassData findClassData(ClassId classId) {
      Intrinsics.checkNotNullParameter(classId, "classId");
      for (PackageFragmentDescriptor fragment : PackageFragmentProviderKt.packageFragments((PackageFragmentProvider) this.target, classId.getPackageFqName())) {
         if (fragment instanceof DeserializedPackageFragment) {
            ClassData info = ((DeserializedPackageFragment) fragment).getClassDataFinder().findClassData(classId);
            if (info != null) {
               return info;
            }
         }
      }

      return null;
   }

   @Override
   public void setExtras(Bundle extras) {
      ((ContentInfo.Builder) this.target).setExtras(extras);
   }

   @Override
   public void setLinkUri(Uri uri) {
      ((ContentInfo.Builder) this.target).setLinkUri(uri);
   }

   @Override
   public ContentInfoCompat build() {
      return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder) this.target).build());
   }

   @Override
   public void setFlags(int flags) {
      ((ContentInfo.Builder) this.target).setFlags(flags);
   }

   /**
    * The view is hidden only when it has a parent, but the StateListener target is told state 0 in
    * every case, including for a detached view.
    */
   public void hideView(View view) {
      if (view.getParent() != null) {
         view.setVisibility(View.GONE);
      }

      ((StateListener) this.target).onStateChanged(0);
   }

   /**
    * Returns null both when the file is missing and when reading or JSON parsing throws. The
    * exception is logged, not rethrown, so callers cannot tell the two cases apart.
    */
   public JSONObject readCachedSettings() {
      Log.isLoggable("FirebaseCrashlytics", 3);
      FileInputStream stream = null;
      JSONObject settings = null;
      try {
         File file = (File) this.target;
         if (!file.exists()) {
            Log.isLoggable("FirebaseCrashlytics", 2);
            return null;
         }

         stream = new FileInputStream(file);
         String content = com.google.firebase.crashlytics.internal.common.CommonUtils.streamToString(stream);
         settings = new JSONObject(content);
      } catch (Exception e) {
         Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
      } finally {
         // Runs on every path once the try starts, including the early return where stream is
         // still null.
         com.google.firebase.crashlytics.internal.common.CommonUtils.closeOrLog(stream, "Error while closing settings cache file.");
      }

      return settings;
   }

   @Override
   public Task<Void> then(Settings settings) {
      Task<Void> result;
      if (settings == null) {
         Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
         result = Tasks.forResult(null);
      } else {
         TaskCallback callback = (TaskCallback) this.target;
         // Target must be a TaskCallback whose owner is a CrashReportController.
         CrashReportController controller = (CrashReportController) callback.owner;
         controller.logAnalyticsAppExceptionEvents();
         controller.sendReports();
         // Set only after sendReports returns, so anything waiting on this result resumes after
         // the sends were started.
         controller.unsentReportsHandled.trySetResult(null);
         result = Tasks.forResult(null);
      }

      return result;
   }

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      CoordinatorLayout layout = (CoordinatorLayout) this.target;
      if (!Objects.equals(LayoutInsets.lastInsets(layout), insets)) {
         LayoutInsets.setLastInsets(layout, insets);
         boolean hasTopInset = insets.getSystemWindowInsetTop() > 0;
         LayoutInsets.setDrawStatusBarBackground(layout, hasTopInset);
         // Example: a top inset of 24 keeps drawing on for the status bar background, while a top
         // inset of 0 with no background lets the layout skip drawing.
         layout.setWillNotDraw(!hasTopInset && layout.getBackground() == null);
         WindowInsetsCompat impl = insets;
         if (!impl.isConsumed()) {
            int childCount = layout.getChildCount();
            for (int index = 0; index < childCount; index++) {
               View child = layout.getChildAt(index);
               WeakHashMap viewMap = ViewHelpers.weakCache;
               if (child.getFitsSystemWindows() && ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() != null && impl.isConsumed()) {
                  break;
               }
            }
         }

         // Relayout follows only a change in insets.
         layout.requestLayout();
      }

      return insets;
   }

   @Override
   public boolean onQueryTextChange(String query) {
      switch (this.kind) {
         case 4:
            // A null query leaves the symbol list untouched.
            if (query != null) {
               AddSymbolViewModel viewModel = ((AddSymbolActivity) this.target).addSymbolViewModel;
               if (viewModel == null) {
                  // Throws UninitializedPropertyAccessException when the lateinit view model is
                  // unset; the throw null below is never reached.
                  Intrinsics.throwUninitializedPropertyAccessException("addSymbolViewModel");
                  throw null;
               }

               viewModel.filteredSymbols.clear();
               int length = query.length();
               MutableLiveData symbolsData = viewModel.symbolsData;
               // An empty query restores the list of the currently selected group instead of
               // filtering.
               if (length == 0) {
                  symbolsData.setValue(viewModel.symbolGroups.get(viewModel.selectedGroup));
               } else {
                  ArrayList list = new ArrayList<>();
                  Iterable allSymbols = viewModel.allSymbols;
                  for (Object item : allSymbols) {
                     Symbol symbol = (Symbol) item;
                     // Both branches match case-insensitively in Locale.ROOT and keep only
                     // currency type 1; only this first branch also tests isChecked. Example:
                     // query "Go" matches a symbol named "gold" of type 1 but drops one of type 2.
                     if (!viewModel.showChecked && !viewModel.editMode) {
                        String name = symbol.getName();
                        Locale locale = Locale.ROOT;
                        String lowerName = name.toLowerCase(locale);
                        String lowerQuery = query.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerQuery, "toLowerCase(...)");
                        // Unchecked symbols only, unless checked ones are allowed
                        if (!StringsKt.contains(lowerName, lowerQuery, false) || symbol.getCurrencyTypeId() != 1 || symbol.isChecked()) {
                           continue;
                        }
                     } else {
                        String name = symbol.getName();
                        Locale locale = Locale.ROOT;
                        String lowerName = name.toLowerCase(locale);
                        String lowerQuery = query.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerQuery, "toLowerCase(...)");
                        if (!StringsKt.contains(lowerName, lowerQuery, false) || symbol.getCurrencyTypeId() != 1) {
                           continue;
                        }
                     }

                     list.add(item);
                  }

                  viewModel.filteredSymbols = list;
                  for (Symbol symbol : (Iterable<Symbol>) allSymbols) {
                  }

                  // Observers receive the new filtered list object.
                  symbolsData.setValue(viewModel.filteredSymbols);
               }
            }

            return false;
         default:
            // The query becomes the adapter's filterText only when it is non-null, but the
            // filtering below runs for null too.
            AlertMailFragment fragment = (AlertMailFragment) this.target;
            if (query != null) {
               AlertMailAdapter adapter = fragment.mAdapter;
               if (adapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                  throw null;
               }

               adapter.filterText = query;
            }

            AlertMailAdapter adapter = fragment.mAdapter;
            if (adapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
               throw null;
            }

            // A fresh AlertFilter with mode 1 filters the adapter on each text change.
            new AlertFilter(adapter, 1).filter(query);
            return false;
      }
   }

   @Override
   public void onResponse(Call call, Response response) {
      try {
         switch (this.kind) {
            case 6:
               Intrinsics.checkNotNullParameter(call, "call");
               Intrinsics.checkNotNullParameter(response, "response");
               return;
            // Kind 30: the history request (HistoryFragment.fetchHistories); its listener, itself a
            // Callback, reads the answer. A failure goes to the default branch of onFailure.
            case 30:
               ((Callback) this.target).onResponse(call, response);
               return;
            case 10: {
               int code = response.code();
               // Only 200 and 201 count as success, so any other code, 204 included, takes the
               // error path.
               if (code != 200 && code != 201) {
                  ResponseBody body = response.errorBody();
                  // A missing error body throws NullPointerException here, unlike kind 14, which
                  // passes a null message on.
                  Intrinsics.checkNotNull(body);
                  AppManager.Companion.showError(body.string(), null);
               } else {
                  // The shared list is cleared before parsing, so a null body or null data leaves
                  // it empty while listeners are still notified.
                  BankRepository.banks.clear();
                  GetBanksResponse banksResponse = (GetBanksResponse) response.body();
                  if (banksResponse != null) {
                     List<Bank> data = banksResponse.getData();
                     if (data != null) {
                        ArrayList<Bank> enabled = new ArrayList<>();
                        for (Bank bank : data) {
                           // Only enabled banks are kept. For example, three banks flagged true,
                           // false, true add two.
                           if (bank.getEnable()) {
                              enabled.add(bank);
                           }
                        }

                        BankRepository.banks.addAll(enabled);
                     }
                  }

                  // Posts an event with an empty payload and then calls the target, which here
                  // must be a non-null ResultListener.
                  EventBus.instance.post("", "com.lanredor.arktrader.GetSoukItems");
                  ((ResultListener) this.target).onSuccess("");
               }

               return;
            }
            case 14: {
               int code = response.code();
               if (code != 200 && code != 201) {
                  ResponseBody body = response.errorBody();
                  String error = body != null ? body.string() : null;
                  // Kind 14 hands its target to showError along with the message.
                  AppManager.Companion.showError(error, (ResultListener) this.target);
               } else {
                  ArrayList candles = ChartRepository.candles;
                  // Cleared before refilling, so the candles keep the server's order and never mix
                  // with an older response.
                  candles.clear();
                  GetChartResponse chartResponse = (GetChartResponse) response.body();
                  if (chartResponse != null) {
                     List<Candle> data = chartResponse.getData();
                     if (data != null) {
                        candles.addAll(data);
                     }
                  }

                  EventBus.instance.post("", "com.lanredor.arktrader.GetChartData");
                  ((ResultListener) this.target).onSuccess("");
               }

               return;
            }
            default: {
               int code = response.code();
               if (code != 200 && code != 201) {
                  ResponseBody body = response.errorBody();
                  Intrinsics.checkNotNull(body);
                  String error = body.string();
                  AppManager.Companion.showError(error, (ResultListener) this.target);
               } else {
                  ArrayList requests = DepositRequestCalls.requests;
                  requests.clear();
                  GetDepositRequestResponse depositResponse = (GetDepositRequestResponse) response.body();
                  if (depositResponse != null) {
                     List<DepositRequest> data = depositResponse.getData();
                     if (data != null) {
                        requests.addAll(data);
                        // Sorting runs only when data arrived, and KeyedComparator(17) sets the
                        // order.
                        CollectionsKt.sortWith(requests, new KeyedComparator(17));
                     }
                  }

                  // Marked loaded even when the body carried no data.
                  DepositRequestCalls.loaded = true;
                  // A non-null handler gets the result, and a null target makes the event bus
                  // announce it instead, so exactly one of the two happens.
                  ResultListener handler = (ResultListener) this.target;
                  if (handler != null) {
                     handler.onSuccess("");
                  }

                  if ((ResultListener) this.target == null) {
                     EventBus.instance.post("", "com.lanredor.arktrader.GetDepositReq");
                  }
               }

               return;
            }
         }
      } catch (IOException e) {
         // sneakyThrow never returns; the throw keyword only tells the compiler that this path
         // ends.
         throw sneakyThrow(e);
      }
   }

   @Override
   public void onFailure(Call call, Throwable error) {
      // Every kind checks its arguments first. Kind 6 reports to its own AppManager target, kinds 10
      // and 14 use the shared instance, and other kinds forward to an optional handler.
      switch (this.kind) {
         case 6:
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(error, "t");
            ((AppManager) this.target).handleError(error, null);
            return;
         case 10:
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(error, "t");
            AppManager.Companion.getInstance().handleError(error, null);
            return;
         case 14:
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(error, "t");
            AppManager.Companion.getInstance().handleError(error, (ResultListener) this.target);
            return;
         default:
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(error, "t");
            ResultListener handler = (ResultListener) this.target;
            // A null handler means the failure is not passed on.
            if (handler != null) {
               handler.onFailure(error);
            }
      }
   }

   @Override
   public void onFailure(Throwable error) {
      switch (this.kind) {
         case 13: {
            AppContext.currentActivity().hideLoading();
            AppManager.Companion.getInstance().handleError(error, null);
            return;
         }
         case 20:
            ((ListViewModel) this.target).loading.setValue(Boolean.FALSE);
            return;
         default: {
            AppContext.currentActivity().hideLoading();
            AppManager.Companion.getInstance().handleError(error, null);
         }
      }
   }

   @Override
   public void onSuccess(String message) {
      // A null message throws before any branch runs.
      Intrinsics.checkNotNullParameter(message, "message");
      switch (kind) {
         case 13: {
            AppContext.currentActivity().hideLoading();
            // A non-empty message is shown in a dialog only while the fragment is attached. The
            // dialog uses the current activity from AppManager, not the fragment's activity.
            if (message.length() > 0 && ((HostFragment) target).getActivity() != null) {
               Dialog dialog = AppContext.get().createDialog(AppContext.currentActivity(), message);
               Intrinsics.checkNotNull(dialog);
               dialog.show();
            }

            return;
         }
         case 20: {
            // Items are cleared before ListRepository.entries is copied in, so repeated successes
            // do not pile up, and observers get the same list object again.
            ListViewModel viewModel = (ListViewModel) target;
            viewModel.items.clear();
            viewModel.loading.setValue(Boolean.FALSE);
            viewModel.items.addAll(ListRepository.entries);
            viewModel.itemsData.setValue(viewModel.items);
            return;
         }
         default: {
            AppContext.currentActivity().hideLoading();
            // Default kind: a non-empty message is error text for the PortfolioFragment, and an
            // empty one leads to the reset, repopulate and snackbar steps below.
            PortfolioFragment fragment = (PortfolioFragment) target;
            if (message.length() > 0) {
               fragment.showError(message);
            } else {
               // The repository is reset before populateItems, so the fragment rebuilds from the
               // reset state. The current activity must be a MainActivity for the snackbar cast.
               PortfolioRepository.reset();
               fragment.populateItems();
               String text = AppContext.context().getString(R.string.souk_order_placed);
               Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
               ((MainActivity) AppContext.currentActivity()).showSnackbar(text, "switch_to_history");
            }
         }
      }
   }

   @Override
   public void apply(Typeface typeface) {
      CollapsingTextHelper helper = (CollapsingTextHelper) this.target;
      // Sets the collapsed typeface; the helper recalculates its layout when it changed.
      helper.setCollapsedTypeface(typeface);
   }

   @Override
   public void cancelRequest() {
      ((CancellableRequest) this.target).cancel();
   }

   /** Submitting changes nothing that typing has not already done. */
   @Override
   public boolean onQueryTextSubmit(String query) {
      return false;
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Erasure makes this cast unchecked, so a checked exception is thrown without being
      // declared. The RuntimeException return type lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }

   /**
    * Fallback for kind 1 when the reflective lookup fails; as a static field it is initialized
    * before any constructor runs.
    */
   public static final DefaultInfoFactory defaultPool = new DefaultInfoFactory(1);
}
