package unnamed;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lanredor.arktrader.ATraderApp;
import com.lanredor.arktrader.data.AppState;
import com.lanredor.arktrader.data.model.Bank;
import com.lanredor.arktrader.data.model.Candle;
import com.lanredor.arktrader.data.model.DepositRequest;
import com.lanredor.arktrader.data.model.Symbol;
import com.lanredor.arktrader.data.model.response.GetBanksResponse;
import com.lanredor.arktrader.data.model.response.GetChartResponse;
import com.lanredor.arktrader.data.model.response.GetDepositRequestResponse;
import com.lanredor.arktrader.view.AddSymbolActivity;
import com.lanredor.arktrader.view.viewmodel.AddSymbolViewModel;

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

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One holder serves many callback interfaces. The kind field selects the behaviour, and target
 * holds the object that kind needs. Each method casts target to the type its kind expects, so
 * calling a method meant for another kind fails with ClassCastException.
 */
public final class CallbackHolder2 implements RequestCallback, Callback, ItemClickListener, InsetsListener, FontApplier, ContentInfoBuilder, QueryTextListener, SettingsContinuation, ClassInfoFinder, CancelListener {

   public static volatile CallbackHolder2 instance;
   public final int kind;
   public final Object target;

   /**
    * Callers choose the kind and must pass a target that matches the casts in the methods that
    * kind will use.
    */
   public CallbackHolder2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Kind 1 gets a composite info factory as target, kind 12 gets an AppDelegate, and every other
    * kind gets an empty HashSet.
    */
   public CallbackHolder2(int kind) {
      this.kind = kind;
      switch (kind) {
         case 1: {
            InfoFactory factory;
            try {
               // The lookup goes through reflection, so a missing class or any failing call falls
               // back to defaultPool instead of aborting construction.
               factory = (InfoFactory) Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance").invoke(null);
            } catch (Exception e) {
               factory = defaultPool;
            }

            // SimpleInfoFactory.generated always comes first. The second slot holds either the
            // reflective factory or defaultPool.
            InfoFactory[] factories = new InfoFactory[]{SimpleInfoFactory.generated, factory};
            CompositeInfoFactory composite = new CompositeInfoFactory();
            composite.factories = factories;
            Charset charset = ProtoInternal.charset;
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
    * Kind 11: target is the cached settings file inside the store's files directory, and
    * readCachedSettings reads it.
    */
   public CallbackHolder2(FileStore store) {
      this.kind = 11;
      this.target = new File(store.filesDir, "com.crashlytics.settings.json");
   }

   /**
    * Kind 17: target is a ContentInfo builder, which setExtras, setLinkUri, setFlags and build all
    * cast to.
    */
   public CallbackHolder2(ClipData data, int source) {
      this.kind = 17;
      this.target = ContentInfoApi.createBuilder(data, source);
   }

   /**
    * Only the view is kept as target; the layout argument is not stored.
    */
   public CallbackHolder2(ConstraintLayout layout, View view, int kind) {
      this.kind = kind;
      this.target = view;
   }

   /**
    * Kind 25: only the EditText is stored; the layout and the button are not kept.
    */
   public CallbackHolder2(ConstraintLayout layout, Button button, EditText editText) {
      this.kind = 25;
      this.target = editText;
   }

   /**
    * Kind 21: target is the text as a char array, or null when text is null.
    */
   public CallbackHolder2(String text) {
      this.kind = 21;
      this.target = text == null ? null : text.toCharArray();
   }

   /**
    * Kind 2, wrapping a flat collection: the false argument marks it as non-hierarchical.
    */
   public static CallbackHolder2 ofCollectionInfo(int rowCount, int columnCount, int selectionMode) {
      return new CallbackHolder2(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode), 2);
   }

   /**
    * Searches only the package of classId and skips fragments that are not DeserializedPackage.
    * The first non-null match wins, and null means no fragment knows the class. Target must be a
    * FragmentProvider.
    */
   @Override
   public ClassInfo findClassifier(ClassIdentifier classId) {
      Intrinsics.checkNotNullParameter(classId, "classId");
      for (PackageFragment fragment : (ArrayList<PackageFragment>) ProviderUtils.collectFragments((FragmentProvider) this.target, classId.packageName)) {
         if (fragment instanceof DeserializedPackage) {
            ClassInfo info = ((DeserializedPackage) fragment).classFinder.findClassifier(classId);
            if (info != null) {
               return info;
            }
         }
      }

      return null;
   }

   @Override
   public void setExtras(Bundle extras) {
      ContentInfoApi.setExtras((ContentInfo.Builder) this.target, extras);
   }

   @Override
   public void setLinkUri(Uri uri) {
      ContentInfoApi.setLinkUri((ContentInfo.Builder) this.target, uri);
   }

   @Override
   public ContentInfoHolder build() {
      // Each call builds a fresh ContentInfo from the builder's current state and wraps it in a
      // ResultHandler and then a ContentInfoHolder.
      return new ContentInfoHolder(new ResultHandler(((ContentInfo.Builder) this.target).build()));
   }

   @Override
   public void setFlags(int flags) {
      ContentInfoApi.setFlags((ContentInfo.Builder) this.target, flags);
   }

   /**
    * 8 is View.GONE, applied only while the view has a parent. The listener is told state 0 even
    * when the view is detached.
    */
   public void hideView(View view) {
      if (view.getParent() != null) {
         view.setVisibility(8);
      }

      ((StateListener) this.target).onStateChanged(0);
   }

   /**
    * Returns null when the file does not exist, or when reading or JSON parsing fails. A failure
    * is logged, not thrown.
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
         String content = IoUtils.streamToString(stream);
         settings = new JSONObject(content);
      } catch (Exception e) {
         Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
      } finally {
         // Runs on every path, including the early return, where stream is still null.
         IoUtils.closeOrLog(stream, "Error while closing settings cache file.");
      }

      return settings;
   }

   @Override
   public PendingResult onSettingsLoaded(Object settings) {
      PendingResult result;
      if ((AppSettings) settings == null) {
         Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
         result = TaskUtils.forResult(null);
      } else {
         TaskCallback callback = (TaskCallback) this.target;
         com.google.firebase.crashlytics.internal.common.a.a((com.google.firebase.crashlytics.internal.common.a) callback.owner);
         com.google.firebase.crashlytics.internal.common.a controller = (com.google.firebase.crashlytics.internal.common.a) callback.owner;
         controller.m.y(null, controller.e.a);
         controller.q.c(null);
         result = TaskUtils.forResult(null);
      }

      return result;
   }

   @Override
   public InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets) {
      // Work happens only when the insets differ from the ones last stored, so repeated identical
      // insets skip the relayout.
      CoordinatorLayout layout = (CoordinatorLayout) this.target;
      if (!Objects.equals(layout.z, insets)) {
         layout.z = insets;
         // The layout skips onDraw only when there is no top inset and no background to paint.
         boolean hasTopInset = insets.getSystemWindowInsetTop() > 0;
         layout.A = hasTopInset;
         layout.setWillNotDraw(!hasTopInset && layout.getBackground() == null);
         InsetsImpl impl = insets.impl;
         if (!impl.isConsumed()) {
            int childCount = layout.getChildCount();
            for (int index = 0; index < childCount; index++) {
               View child = layout.getChildAt(index);
               WeakHashMap viewMap = ViewCompatState.viewMap;
               if (child.getFitsSystemWindows() && ((CoordinatorParams) child.getLayoutParams()).behavior != null && impl.isConsumed()) {
                  break;
               }
            }
         }

         layout.requestLayout();
      }

      // Insets are returned unchanged; nothing is consumed here.
      return insets;
   }

   @Override
   public boolean onQueryTextChange(String query) {
      // Kind 4 filters the symbols of an AddSymbolActivity; any other kind filters an
      // AlertMailFragment adapter. Both paths return false.
      switch (this.kind) {
         case 4:
            // A null query leaves the current list untouched.
            if (query != null) {
               AddSymbolViewModel viewModel = ((AddSymbolActivity) this.target).addSymbolViewModel;
               if (viewModel == null) {
                  // Thrown when the activity has not set its view model yet, so the throw null
                  // line is never reached.
                  Intrinsics.throwUninitializedPropertyAccessException("addSymbolViewModel");
                  throw null;
               }

               viewModel.filteredSymbols.clear();
               int length = query.length();
               androidx.lifecycle.c symbolsData = viewModel.symbolsData;
               // An empty query restores the full list of the selected group instead of matching
               // every symbol.
               if (length == 0) {
                  symbolsData.k(viewModel.symbolGroups.get(viewModel.selectedGroup));
               } else {
                  ArrayList list = new ArrayList<>();
                  Iterable allSymbols = viewModel.allSymbols;
                  for (Object item : allSymbols) {
                     Symbol symbol = (Symbol) item;
                     // Both branches apply the same name match and keep only currency type 1. They
                     // differ only in dropping checked symbols.
                     if (!viewModel.showChecked && !viewModel.editMode) {
                        String name = symbol.getName();
                        // Name and query are both lowercased with Locale.ROOT, so case is ignored
                        // the same way under every device locale.
                        Locale locale = Locale.ROOT;
                        String lowerName = StringHelper.lowerCase(locale, "ROOT", name, locale, "toLowerCase(...)");
                        String lowerQuery = query.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerQuery, "toLowerCase(...)");
                        // Unchecked symbols only, unless checked ones are allowed
                        if (!kotlin.text.b.f(lowerName, lowerQuery, false) || symbol.getCurrencyTypeId() != 1 || symbol.isChecked()) {
                           continue;
                        }
                     } else {
                        String name = symbol.getName();
                        Locale locale = Locale.ROOT;
                        String lowerName = StringHelper.lowerCase(locale, "ROOT", name, locale, "toLowerCase(...)");
                        String lowerQuery = query.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerQuery, "toLowerCase(...)");
                        if (!kotlin.text.b.f(lowerName, lowerQuery, false) || symbol.getCurrencyTypeId() != 1) {
                           continue;
                        }
                     }

                     list.add(item);
                  }

                  // The matches replace filteredSymbols rather than extending it.
                  viewModel.filteredSymbols = list;
                  for (Symbol symbol : (Iterable<Symbol>) allSymbols) {
                  }

                  symbolsData.k(viewModel.filteredSymbols);
               }
            }

            return false;
         default:
            AlertMailFragment fragment = (AlertMailFragment) this.target;
            // A null query keeps the adapter's previous filterQuery, but the filter still runs
            // with null.
            if (query != null) {
               AlertMailAdapter adapter = fragment.mAdapter;
               if (adapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                  throw null;
               }

               adapter.filterQuery = query;
            }

            AlertMailAdapter adapter = fragment.mAdapter;
            if (adapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
               throw null;
            }

            new AdapterFilter(adapter, 1).filter(query);
            return false;
      }
   }

   @Override
   public void onResponse(Call call, Response response) {
      // body.string() can throw IOException, which is rethrown unchecked so the Callback signature
      // stays as it is.
      try {
         switch (this.kind) {
            // Kind 6 only checks its arguments and ignores the response whatever its status.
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
               int code = ResponseUtils.checkedCode(call, "call", response, "response");
               // Only 200 and 201 count as success. Any other status shows the error body, which
               // is asserted non-null.
               if (code != 200 && code != 201) {
                  AppState appState = AppState.Companion.getInstance();
                  ResponseBody body = response.errorBody();
                  Intrinsics.checkNotNull(body);
                  AppState.showErrorBody(appState, body.string());
               } else {
                  // The list is cleared before refilling, so a missing body or data list leaves no
                  // banks rather than stale ones. Disabled banks are dropped.
                  BankRepository.banks.clear();
                  GetBanksResponse banksResponse = (GetBanksResponse) response.body();
                  if (banksResponse != null) {
                     List<Bank> data = banksResponse.getData();
                     if (data != null) {
                        ArrayList<Bank> enabled = new ArrayList<>();
                        for (Bank bank : data) {
                           if (bank.getEnable()) {
                              enabled.add(bank);
                           }
                        }

                        BankRepository.banks.addAll(enabled);
                     }
                  }

                  // The event and onSuccess fire after every successful status, even when no banks
                  // were added.
                  EventBus bus = EventBus.instance;
                  EventBus.instance.post("", "com.lanredor.arktrader.GetSoukItems");
                  ((SuccessCallback) this.target).onSuccess("");
               }

               return;
            }
            case 14: {
               int code = ResponseUtils.checkedCode(call, "call", response, "response");
               // Unlike kind 10, this kind allows a missing error body and reports it as null.
               if (code != 200 && code != 201) {
                  ResponseBody body = response.errorBody();
                  String error = body != null ? body.string() : null;
                  AppState.reportError(error, (TaskCallback) this.target);
               } else {
                  // The shared candle list is replaced as a whole, so an empty response leaves it
                  // empty.
                  ArrayList candles = ChartRepository.candles;
                  candles.clear();
                  GetChartResponse chartResponse = (GetChartResponse) response.body();
                  if (chartResponse != null) {
                     List<Candle> data = chartResponse.getData();
                     if (data != null) {
                        candles.addAll(data);
                     }
                  }

                  EventBus bus = EventBus.instance;
                  EventBus.instance.post("", "com.lanredor.arktrader.GetChartData");
                  ((TaskCallback) this.target).onSuccess("");
               }

               return;
            }
            default: {
               int code = ResponseUtils.checkedCode(call, "call", response, "response");
               if (code != 200 && code != 201) {
                  ResponseBody body = response.errorBody();
                  Intrinsics.checkNotNull(body);
                  String error = body.string();
                  AppState.reportError(error, (ResultHandler) this.target);
               } else {
                  // Same replace-on-success pattern as the other kinds; requests are sorted only
                  // when data arrived.
                  ArrayList requests = DepositRequestCalls.requests;
                  requests.clear();
                  GetDepositRequestResponse depositResponse = (GetDepositRequestResponse) response.body();
                  if (depositResponse != null) {
                     List<DepositRequest> data = depositResponse.getData();
                     if (data != null) {
                        requests.addAll(data);
                        CollectionUtils.sortWith(requests, new KeyedComparator(17));
                     }
                  }

                  // Marked as loaded even when the body carried no data.
                  DepositRequestCalls.loaded = true;
                  // A null target is allowed, and then the GetDepositReq event is posted instead.
                  // Exactly one of the callback or the event fires.
                  ResultHandler handler = (ResultHandler) this.target;
                  if (handler != null) {
                     handler.onSuccess("");
                  }

                  if ((ResultHandler) this.target == null) {
                     EventBus bus = EventBus.instance;
                     EventBus.instance.post("", "com.lanredor.arktrader.GetDepositReq");
                  }
               }

               return;
            }
         }
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public void onFailure(Call call, Throwable error) {
      // Every kind checks its arguments first. Kind 6 reports to its own AppState target, kinds 10
      // and 14 use the shared instance, and other kinds forward to an optional handler.
      switch (this.kind) {
         case 6:
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(error, "t");
            ((AppState) this.target).handleFailure(error, null);
            return;
         case 10:
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(error, "t");
            AppState.Companion.getInstance().handleFailure(error, null);
            return;
         case 14:
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(error, "t");
            AppState.Companion.getInstance().handleFailure(error, (TaskCallback) this.target);
            return;
         default:
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(error, "t");
            ResultHandler handler = (ResultHandler) this.target;
            if (handler != null) {
               handler.onFailure(error);
            }
      }
   }

   @Override
   public void onFailure(Throwable error) {
      // Kind 13 and the default branch behave the same: hide loading, then report the failure.
      // Kind 20 only passes false to the view model's loading value.
      switch (this.kind) {
         case 13: {
            ATraderApp app = ATraderApp.instance;
            AppContext.getUi().hideLoading();
            AppState.Companion.getInstance().handleFailure(error, null);
            return;
         }
         case 20:
            ((ListViewModel) this.target).loading.k(Boolean.FALSE);
            return;
         default: {
            ATraderApp app = ATraderApp.instance;
            AppContext.getUi().hideLoading();
            AppState.Companion.getInstance().handleFailure(error, null);
         }
      }
   }

   @Override
   public void onSuccess(String message) {
      Object target = this.target;
      int kind = this.kind;
      // A null message fails here, before any branch runs.
      Intrinsics.checkNotNullParameter(message, "message");
      switch (kind) {
         case 13: {
            ATraderApp app = ATraderApp.instance;
            AppContext.getUi().hideLoading();
            // A non-empty message is shown in a dialog only while the fragment is attached. The
            // dialog uses the current activity from AppState, not the fragment's activity.
            if (message.length() > 0 && ((HostFragment) target).getActivity() != null) {
               Dialog dialog = AppContext.getUi().buildMessageDialog(AppState.Companion.getInstance().currentActivity, message);
               Intrinsics.checkNotNull(dialog);
               dialog.show();
            }

            return;
         }
         case 20: {
            ListViewModel viewModel = (ListViewModel) target;
            // Items are cleared and refilled from ListRepository.entries, so the list mirrors the
            // repository instead of growing.
            viewModel.items.clear();
            viewModel.loading.k(Boolean.FALSE);
            viewModel.items.addAll(ListRepository.entries);
            viewModel.itemsData.k(viewModel.items);
            return;
         }
         default: {
            ATraderApp app = ATraderApp.instance;
            AppContext.getUi().hideLoading();
            int length = message.length();
            PortfolioFragment fragment = (PortfolioFragment) target;
            // A non-empty message means failure and is shown as an error. An empty message means
            // success: the portfolio is reset and repopulated, and a string resource is shown
            // tagged switch_to_history.
            if (length > 0) {
               fragment.showError(message);
            } else {
               PortfolioRepository.reset();
               fragment.populateItems();
               String text = AppContext.getContext().getString(2131951782);
               Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
               AppContext.getUi().showMessage(text, "switch_to_history");
            }
         }
      }
   }

   @Override
   public void applyTypeface(Typeface typeface) {
      com.google.android.material.internal.b helper = (com.google.android.material.internal.b) this.target;
      if (helper.o(typeface)) {
         helper.i(false);
      }

   }

   @Override
   public void cancelRequest() {
      ((CancellableRequest) this.target).cancel();
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original exception is thrown unchanged. The
      // RuntimeException return type lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }

   /**
    * Fallback used by kind 1 when the reflective factory lookup fails.
    */
   public static final SimpleInfoFactory defaultPool = new SimpleInfoFactory(1);
}
