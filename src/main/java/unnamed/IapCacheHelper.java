/*
 * Groups several unrelated roles in one class, with the int kind choosing what the instance
 * methods do. Its in-app purchase logging keeps one cut-off time per purchase type in shared
 * preferences: filterNewPurchases drops purchases at or before the cut-off and moves it forward,
 * buildPurchaseSkuMap pairs what is left with sku details, and logPurchases sends each pair to
 * AutomaticAnalyticsLogger. updateLastLoggedTime and recordCurrentLogTime reset both cut-offs, and
 * clearCachedDetails wipes the cached details. Other parts read key-value rows from a Gservices
 * content provider, map class names to Kotlin built-in classes, read flag values, and handle
 * Retrofit replies for public settings (kind 14) and pending orders (other kinds).
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.lanredor.arktrader.data.AppManager;
import com.lanredor.arktrader.data.model.Trade;
import com.lanredor.arktrader.data.model.response.ClientPendingOrders;
import com.lanredor.arktrader.data.model.response.ClientPendingOrdersDataData;
import com.lanredor.arktrader.data.model.response.PublicSettingsData;
import com.lanredor.arktrader.data.model.response.PublicSettingsResponse;
import androidx.lifecycle.MutableLiveData;

import com.facebook.FacebookSdk;
import com.facebook.appevents.internal.AutomaticAnalyticsLogger;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JavaToKotlinClassMap;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.FqNameUnsafe;
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.ExecutorsKt;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IapCacheHelper implements ComponentFactory, Callback, FlagSupplier {

    /**
     * Chooses the branch taken in get, toString, onFailure and onResponse, so one class serves
     * several roles: 14 selects the settings callbacks, 18 the "NULL_VALUE" text, and 19 to 25 the
     * individual flag reads.
     */
    public final int kind;

    public IapCacheHelper(int kind) {
        this.kind = kind;
    }

    /**
     * None of the kinds 0, 2, 4 or 5 used by these shared instances matches a case in get,
     * toString or the callbacks, so those calls on them always take the default branches.
     */
    public static final IapCacheHelper sharedHolder = new IapCacheHelper(5);

    public static final IapCacheHelper callbackInstance = new IapCacheHelper(2);

    public static final IapCacheHelper defaultInstance = new IapCacheHelper(0);

    public static final DefaultDelegate defaultDelegate = new DefaultDelegate();

    public static final IapCacheHelper scaleInstance = new IapCacheHelper(4);

    /**
     * Throws IllegalArgumentException when JavaToKotlinClassMap's read-only to mutable map has no
     * entry for the class's name. Null is never returned.
     */
    public static ClassDescriptor toMutableCollectionClass(ClassDescriptor readOnlyClass) {
        FqNameUnsafe fqName = DescriptorUtils.getFqName(readOnlyClass);
        FqName mutableName = JavaToKotlinClassMap.INSTANCE.readOnlyToMutable(fqName);
        if (mutableName != null) {
            return DescriptorUtilsKt.getBuiltIns(readOnlyClass).getBuiltInClassByFqName(mutableName);
        }
        throw new IllegalArgumentException("Given class " + readOnlyClass + " is not a read-only collection");
    }

    /**
     * Empties all three preference files. apply() queues the writes without waiting for them. Any
     * throwable goes to CrashShieldHandler instead of propagating.
     */
    public static final void clearCachedDetails() {
        // Once CrashShieldHandler reports this class as crashing, the method returns at once and
        // does nothing.
        if (CrashShieldHandler.isObjectCrashing(IapCacheHelper.class)) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.internal.SKU_DETAILS", 0);
            SharedPreferences sharedPreferences2 = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.internal.PURCHASE", 0);
            sharedPreferences.edit().clear().apply();
            sharedPreferences2.edit().clear().apply();
            FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.internal.iap.PRODUCT_DETAILS", 0).edit().clear().apply();
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, IapCacheHelper.class);
        }
    }

    /**
     * Order matters: filterNewPurchases drops already-logged entries from purchaseDetailsMap and
     * moves the stored cut-off forward before pairing. Only purchases that have a matching sku
     * detail reach AutomaticAnalyticsLogger.logPurchase.
     */
    public static final void logPurchases(ConcurrentHashMap purchaseDetailsMap, ConcurrentHashMap skuDetailsMap, boolean isSubscription, String packageName, BillingClientVersion billingClientVersion, boolean logFlag) {
        if (CrashShieldHandler.isObjectCrashing(IapCacheHelper.class)) {
            return;
        }
        try {
            Intrinsics.checkNotNullParameter(purchaseDetailsMap, "purchaseDetailsMap");
            Intrinsics.checkNotNullParameter(skuDetailsMap, "skuDetailsMap");
            // filterNewPurchases and buildPurchaseSkuMap do not read kind, so the kind-0 instance
            // only serves as the receiver and as the object passed to CrashShieldHandler.
            IapCacheHelper iapCacheHelper = defaultInstance;
            // purchaseDetailsMap is changed in place: entries at or before the stored cut-off are
            // removed from the caller's map, and the cut-off is advanced before any logging
            // happens.
            HashMap newPurchases = iapCacheHelper.filterNewPurchases(purchaseDetailsMap, isSubscription);
            // Keys are the purchase JSON text with packageName added, and values are the sku JSON
            // stored under the same key. If either helper returns null, a later step throws inside
            // a catch and nothing is logged.
            LinkedHashMap purchaseSkuMap = iapCacheHelper.buildPurchaseSkuMap(newPurchases, skuDetailsMap, packageName);
            // The try wraps the whole loop, so a throw from logPurchase skips every pair after it.
            if (!CrashShieldHandler.isObjectCrashing(iapCacheHelper)) {
                try {
                    for (Map.Entry entry : (Set<Map.Entry>) purchaseSkuMap.entrySet()) {
                        AutomaticAnalyticsLogger.logPurchase((String) entry.getKey(), (String) entry.getValue(), isSubscription);
                    }
                } catch (Throwable th) {
                    CrashShieldHandler.handleThrowable(th, iapCacheHelper);
                }
            }
        } catch (Throwable th2) {
            CrashShieldHandler.handleThrowable(th2, IapCacheHelper.class);
        }
    }

    /**
     * Returns null when the name has no entry in JavaToKotlinClassMap's Java to Kotlin map.
     */
    public static ClassDescriptor findBuiltInClass(FqName fqName, KotlinBuiltIns builtIns) {
        Intrinsics.checkNotNullParameter(builtIns, "builtIns");
        ClassId classId = JavaToKotlinClassMap.INSTANCE.mapJavaToKotlin(fqName);
        return classId != null ? builtIns.getBuiltInClassByFqName(classId.asSingleFqName()) : null;
    }

    /**
     * Moves both logged-time cut-offs to the largest of the two stored cut-offs, the fixed floor
     * constant and any usable purchase time found in the cached PURCHASE_DETAILS_SET, then wipes
     * the caches. Afterwards subscriptions and purchases share the same cut-off.
     */
    public static final void updateLastLoggedTime() {
        if (CrashShieldHandler.isObjectCrashing(IapCacheHelper.class)) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.internal.iap.IAP_CACHE_GPBLV2V7", 0);
            // Missing keys read as 0, so when nothing is stored the floor constant wins.
            long latestTime = Math.max(Math.max(sharedPreferences.getLong("TIME_OF_LAST_LOGGED_PURCHASE", 0L), sharedPreferences.getLong("TIME_OF_LAST_LOGGED_SUBSCRIPTION", 0L)), 1736528400000L);
            Set purchaseDetails = new CopyOnWriteArraySet();
            SharedPreferences sharedPreferences2 = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.internal.iap.PRODUCT_DETAILS", 0);
            if (sharedPreferences2.contains("PURCHASE_DETAILS_SET")) {
                Set<String> stringSet = sharedPreferences2.getStringSet("PURCHASE_DETAILS_SET", new HashSet());
                // getStringSet can still hand back null. The empty replacement turns the loop into
                // a no-op.
                if (stringSet == null) {
                    stringSet = new HashSet<>();
                }
                // The entries are copied into the CopyOnWriteArraySet before iteration, so the
                // loop never walks the preference's own set.
                purchaseDetails.addAll(stringSet);
                Iterator it = purchaseDetails.iterator();
                while (it.hasNext()) {
                    try {
                        // Each entry is split at the first ';' into at most two parts, and the
                        // second part is read as a number and multiplied by 1000. With no ';', or
                        // with a second part that is not a number (for example "a;12;x" gives
                        // "12;x"), it throws and the empty catch skips the entry. "a;1234567890"
                        // gives 1234567890000.
                        long purchaseTime = Long.parseLong(StringsKt.split((String) it.next(), new String[]{";"}, false, 2).get(1)) * 1000;
                        String timeText = String.valueOf(purchaseTime);
                        // only values close to 13 digits (millisecond timestamps) are taken
                        if (Math.abs(timeText.length() - 13) < Math.log10(1000.0d)) {
                            // log10(1000) is 3, so lengths 11 through 15 pass. 1234567890000 has
                            // 13 digits and is taken, while "a;5" gives 5000, which has 4 digits
                            // and is ignored.
                            latestTime = Math.max(latestTime, purchaseTime);
                        }
                    } catch (Exception unused) {
                    }
                }
            }
            // Both cut-offs receive the same latestTime. The caches are cleared only after both
            // writes are queued.
            sharedPreferences.edit().putLong("TIME_OF_LAST_LOGGED_SUBSCRIPTION", latestTime).apply();
            sharedPreferences.edit().putLong("TIME_OF_LAST_LOGGED_PURCHASE", latestTime).apply();
            clearCachedDetails();
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, IapCacheHelper.class);
        }
    }

    /**
     * Ordinary exceptions from the write are swallowed. Any other throwable goes to CrashShieldHandler.
     */
    public static final void markAppLaunched() {
        if (CrashShieldHandler.isObjectCrashing(IapCacheHelper.class)) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.internal.iap.IAP_CACHE_GPBLV2V7", 0);
            try {
                sharedPreferences.edit().putBoolean("APP_HAS_BEEN_LAUNCHED_KEY", true).apply();
            } catch (Exception unused) {
            }
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, IapCacheHelper.class);
        }
    }

    /**
     * Sets both cut-offs to the current clock time, so filterNewPurchases then drops every
     * purchase at or before this moment. The launch flag is written first.
     */
    public static final void recordCurrentLogTime() {
        if (CrashShieldHandler.isObjectCrashing(IapCacheHelper.class)) {
            return;
        }
        try {
            markAppLaunched();
            try {
                SharedPreferences sharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.internal.iap.IAP_CACHE_GPBLV2V7", 0);
                long currentTimeMillis = System.currentTimeMillis();
                sharedPreferences.edit().putLong("TIME_OF_LAST_LOGGED_SUBSCRIPTION", currentTimeMillis).apply();
                sharedPreferences.edit().putLong("TIME_OF_LAST_LOGGED_PURCHASE", currentTimeMillis).apply();
            } catch (Exception unused) {
            }
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, IapCacheHelper.class);
        }
    }

    /**
     * Returns column 1 of the first row, or null when there are no rows. Throws
     * GservicesQueryException when no client is available, when the cursor is null, or on
     * RemoteException. The client is released on every path.
     */
    public static String queryStringValue(ContentResolver contentResolver, String key) throws GservicesQueryException {
        Uri uri = GservicesUris.CONTENT_URI;
        ContentProviderClient client = contentResolver.acquireUnstableContentProviderClient(uri);
        if (client == null) {
            throw new GservicesQueryException("Unable to acquire ContentProviderClient");
        }
        try {
            // The key is passed as the only selectionArgs entry with no selection string, and the
            // value is read from column 1 of the first row.
            Cursor cursor = client.query(uri, null, null, new String[]{key}, null);
            String string;
            try {
                if (cursor == null) {
                    throw new GservicesQueryException("ContentProvider query returned null cursor");
                }
                if (cursor.moveToFirst()) {
                    string = cursor.getString(1);
                } else {
                    string = null;
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            // Reached only with a non-null cursor, because the null case has already thrown.
            cursor.close();
            return string;
        } catch (RemoteException e) {
            throw new GservicesQueryException("ContentProvider query failed", e);
        } finally {
            client.release();
        }
    }

    /**
     * Queries the prefix URI with all keys as selectionArgs and collects every row as column 0
     * mapped to column 1, so a later row with the same column-0 text replaces an earlier one.
     * Throws GservicesQueryException when no client is available, the cursor is null, the cursor
     * stops early, or the query raises RemoteException. The client is released on every path.
     */
    public static HashMap queryStringMap(ContentResolver contentResolver, String[] keys, GservicesQueryOptions options) throws GservicesQueryException {
        Uri uri = GservicesUris.CONTENT_PREFIX_URI;
        ContentProviderClient client = contentResolver.acquireUnstableContentProviderClient(uri);
        if (client == null) {
            throw new GservicesQueryException("Unable to acquire ContentProviderClient");
        }
        try {
            try {
                Cursor cursor = client.query(uri, null, null, keys, null);
                HashMap map;
                try {
                    if (cursor == null) {
                        throw new GservicesQueryException("ContentProvider query returned null cursor");
                    }
                    // Sized to the row count with load factor 1.0, so that many entries fit
                    // without the map resizing.
                    map = new HashMap(cursor.getCount(), 1.0f);
                    while (cursor.moveToNext()) {
                        map.put(cursor.getString(0), cursor.getString(1));
                    }
                    // If moveToNext returned false while the cursor is not after the last row, the
                    // walk ended early, and the partial map is discarded by throwing.
                    if (!cursor.isAfterLast()) {
                        throw new GservicesQueryException("Cursor read incomplete (ContentProvider dead?)");
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                cursor.close();
                return map;
            } catch (RemoteException e) {
                throw new GservicesQueryException("ContentProvider query failed", e);
            }
        } finally {
            client.release();
        }
    }

    /**
     * Builds a CoroutineDispatcher around the Executor registered under ExecutorQualifier.
     */
    @Override
    public Object create(DependencyContainer container) {
        Object executorObject = container.get(new Qualified(ExecutorQualifier.class, Executor.class));
        Intrinsics.checkNotNullExpressionValue(executorObject, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
        return ExecutorsKt.from((Executor) executorObject);
    }

    /**
     * Returns one flag value chosen by kind: 19, 23, 25 and the default give a Boolean, 20 and 21
     * give a Long narrowed to int, 22 gives a Long and 24 a String. Each case first fetches the
     * supplier's object and calls getClass on it, which throws NullPointerException if that object
     * is null.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 19: {
                ((SwitchFlagsAImpl) SwitchFlagsASupplier.supplier.get()).getClass();
                Boolean flag = (Boolean) SwitchFlagsAImpl.enabled.get();
                // getClass throws if the stored flag is null, so a null Boolean never reaches the
                // caller.
                flag.getClass();
                return flag;
            }
            case 20:
                ((LimitFlagsImpl) LimitFlagsSupplier.supplier.get()).getClass();
                // The narrowing keeps only the low 32 bits. For example, 2147483648 becomes
                // -2147483648.
                return (int) ((Long) LimitFlagsImpl.firstLimit.get()).longValue();
            case 21:
                ((LimitFlagsImpl) LimitFlagsSupplier.supplier.get()).getClass();
                return (int) ((Long) LimitFlagsImpl.secondLimit.get()).longValue();
            case 22: {
                ((LimitFlagsImpl) LimitFlagsSupplier.supplier.get()).getClass();
                Long l = (Long) LimitFlagsImpl.longValue.get();
                l.getClass();
                return l;
            }
            case 23: {
                ((SwitchFlagsBImpl) SwitchFlagsBSupplier.supplier.get()).getClass();
                Boolean flag = (Boolean) SwitchFlagsBImpl.enabled.get();
                flag.getClass();
                return flag;
            }
            case 24:
                ((LimitFlagsImpl) LimitFlagsSupplier.supplier.get()).getClass();
                return (String) LimitFlagsImpl.textValue.get();
            case 25: {
                ((LimitFlagsImpl) LimitFlagsSupplier.supplier.get()).getClass();
                Boolean flag = (Boolean) LimitFlagsImpl.enabled.get();
                flag.getClass();
                return flag;
            }
            // Any kind outside 19 to 25, including the shared instances' 0, 2, 4 and 5, lands
            // here.
            default: {
                ((SwitchFlagsCImpl) SwitchFlagsCSupplier.supplier.get()).getClass();
                Boolean flag = (Boolean) SwitchFlagsCImpl.enabled.get();
                flag.getClass();
                return flag;
            }
        }
    }

    /**
     * Removes from the caller's map each entry whose purchaseTime is at or before the stored
     * cut-off for this purchase type, and returns a copy of what remains. Entries without
     * purchaseToken or purchaseTime, or whose purchaseTime cannot be read, stay in the map.
     * Returns null if the crash shield is set or anything throws.
     */
    public HashMap filterNewPurchases(ConcurrentHashMap purchaseDetailsMap, boolean isSubscription) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null;
        }
        try {
            Intrinsics.checkNotNullParameter(purchaseDetailsMap, "purchaseDetailsMap");
            SharedPreferences sharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.internal.iap.IAP_CACHE_GPBLV2V7", 0);
            // When no cut-off is stored, the fixed floor constant is used, so purchases at or
            // before it count as already logged.
            long lastLoggedTime = isSubscription ? sharedPreferences.getLong("TIME_OF_LAST_LOGGED_SUBSCRIPTION", 1736528400000L) : sharedPreferences.getLong("TIME_OF_LAST_LOGGED_PURCHASE", 1736528400000L);
            long newestTime = 0;
            // Iterates over a snapshot made by MapsKt.toMap, so removing from purchaseDetailsMap
            // inside the loop leaves the iteration unaffected.
            Iterator iterator = MapsKt.toMap(purchaseDetailsMap).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                JSONObject purchaseDetail = (JSONObject) entry.getValue();
                try {
                    if (purchaseDetail.has("purchaseToken") && purchaseDetail.has("purchaseTime")) {
                        long purchaseTime = purchaseDetail.getLong("purchaseTime");
                        // With a cut-off of 100, purchases at 90 and 100 are removed and one at
                        // 150 is kept.
                        if (purchaseTime <= lastLoggedTime) {
                            purchaseDetailsMap.remove(key);
                        }
                        // Removed purchases also count toward newestTime, so newestTime can equal
                        // lastLoggedTime.
                        newestTime = Math.max(newestTime, purchaseTime);
                    }
                } catch (Exception unused) {
                }
            }
            // In the example above, newestTime 150 exceeds the cut-off of 100, so the cut-off
            // becomes 150 and the next call drops that purchase. If no entry has a readable time,
            // newestTime stays 0 and the stored cut-off is left unchanged. On equality the same
            // value is written back.
            if (newestTime >= lastLoggedTime) {
                if (isSubscription) {
                    sharedPreferences.edit().putLong("TIME_OF_LAST_LOGGED_SUBSCRIPTION", newestTime).apply();
                } else {
                    sharedPreferences.edit().putLong("TIME_OF_LAST_LOGGED_PURCHASE", newestTime).apply();
                }
            }
            return new HashMap(purchaseDetailsMap);
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, this);
            return null;
        }
    }

    public float getDefaultScale(float f, float f2) {
        return 1.0f;
    }

    /**
     * Pairs each purchase with the sku detail stored under the same key in skuDetailsMap and keys
     * the result by the purchase JSON text. packageName is written into each purchase JSONObject
     * first, so the caller's objects change even when no sku detail matches. A JSON error skips
     * only that entry, and null is returned if the shield is set or the method throws.
     */
    public LinkedHashMap buildPurchaseSkuMap(HashMap map, ConcurrentHashMap skuDetailsMap, String packageName) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null;
        }
        try {
            Intrinsics.checkNotNullParameter(map, "purchaseDetailsMap");
            Intrinsics.checkNotNullParameter(skuDetailsMap, "skuDetailsMap");
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                JSONObject purchaseDetail = (JSONObject) entry.getValue();
                JSONObject skuDetail = (JSONObject) skuDetailsMap.get(key);
                try {
                    purchaseDetail.put("packageName", packageName);
                    if (skuDetail != null) {
                        String string = purchaseDetail.toString();
                        Intrinsics.checkNotNullExpressionValue(string, "purchaseDetail.toString()");
                        String string2 = skuDetail.toString();
                        Intrinsics.checkNotNullExpressionValue(string2, "skuDetail.toString()");
                        // Two purchases that serialize to the same text collapse into one key. The
                        // insertion order follows the walk over the source HashMap.
                        linkedHashMap.put(string, string2);
                    }
                } catch (Exception unused) {
                }
            }
            return linkedHashMap;
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, this);
            return null;
        }
    }

    /**
     * FacebookManagerSingleton.instance is checked before the lock and again inside it, so only one
     * caller holding this object's monitor builds the instance.
     */
    public FacebookManagerSingleton getSingletonInstance() {
        FacebookManagerSingleton instance = FacebookManagerSingleton.instance;
        if (instance != null) {
            return instance;
        }
        synchronized (this) {
            instance = FacebookManagerSingleton.instance;
            if (instance == null) {
                // Uses FacebookSdk's application context, so the first call depends on that
                // context being available.
                FacebookManagerSingleton baseInstance = FacebookManagerSingleton.localBroadcast(FacebookSdk.getApplicationContext());
                Intrinsics.checkNotNullExpressionValue(baseInstance, "getInstance(applicationContext)");
                instance = new FacebookManagerSingleton(baseInstance, new FacebookManagerCache(2));
                // The field is assigned while the monitor is held, so later callers return from
                // the first unlocked read.
                FacebookManagerSingleton.instance = instance;
            }
        }
        return instance;
    }

    /**
     * Named components are rebuilt with their factory wrapped in MonitoredComponentFactory and every
     * other field unchanged. Unnamed ones are passed through as they are. Order is kept.
     */
    public List wrapComponents(ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList();
        for (Component component : componentRegistrar.getComponents()) {
            String name = component.name;
            if (name != null) {
                MonitoredComponentFactory wrappedFactory = new MonitoredComponentFactory(2, name, component);
                int typeValue = component.type;
                Set lastSet = component.publishedEvents;
                Set firstSet = component.providedInterfaces;
                Set secondSet = component.dependencies;
                // This constructor takes its arguments in a different order from the fields read
                // above: providedInterfaces and dependencies come second and third, type and the
                // new factory come after instantiation, and publishedEvents comes last.
                component = new Component(name, firstSet, secondSet, component.instantiation, typeValue, wrappedFactory, lastSet);
            }
            arrayList.add(component);
        }
        return arrayList;
    }

    /**
     * Kind 18 prints a fixed marker, and every other kind uses Object's default identity string.
     */
    public String toString() {
        switch (this.kind) {
            case 18:
                return "NULL_VALUE";
            default:
                return super.toString();
        }
    }

    @Override // retrofit2.Callback
    public void onFailure(Call call, Throwable th) {
        // Kind 14 is the settings request: the error is reported with no listener, and an
        // ErrorEvent carrying the message goes to PublicSettingsStore.settingsState. Every other
        // kind reports through OrderStore.errorSource and posts nothing.
        switch (this.kind) {
            case 14:
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(th, "t");
                AppManager.Companion.getInstance().handleError(th, null);
                // String.valueOf turns a null message into the text "null" instead of passing a
                // null into the event.
                PublicSettingsStore.settingsState.postValue(new ErrorEvent(String.valueOf(th.getMessage())));
                return;
            default:
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(th, "t");
                AppManager.Companion.getInstance().handleError(th, OrderStore.errorSource);
                return;
        }
    }

    @Override // retrofit2.Callback
    public void onResponse(Call call, Response response) {
        String errorText = null;
        Object match = null;
        // Kind 14 handles the public settings reply and every other kind handles the
        // pending-orders reply. In both, only 200 and 201 count as success.
        switch (this.kind) {
            case 14:
                int settingsCode = response.code();
                if (settingsCode != 200 && settingsCode != 201) {
                    ResponseBody errorBody = response.errorBody();
                    // A non-success reply with no error body throws here instead of posting an
                    // event.
                    Intrinsics.checkNotNull(errorBody);
                    String errorMessage = readBody(errorBody);
                    AppManager.Companion.showError(errorMessage, null);
                    PublicSettingsStore.settingsState.postValue(new ErrorEvent(errorMessage));
                    return;
                }
                Object body = response.body();
                Intrinsics.checkNotNull(body);
                // The stored settings list is replaced by the body's data before any lookup, so
                // every later read sees the new list.
                ArrayList<PublicSettingsData> settings = ((PublicSettingsResponse) body).getData();
                Intrinsics.checkNotNullParameter(settings, "<set-?>");
                PublicSettingsStore.setSettings(settings);
                String settingValue;
                // findSettingValue runs on the same list up to three times. A non-null, non-empty
                // result is posted as a ValueEvent, and anything else posts ErrorEvent "Error".
                if (PublicSettingsStore.findSettingValue(PublicSettingsStore.getSettings()) != null
                        && (settingValue = PublicSettingsStore.findSettingValue(PublicSettingsStore.getSettings())) != null
                        && settingValue.length() > 0) {
                    MutableLiveData<Object> settingsState = PublicSettingsStore.settingsState;
                    String newValue = PublicSettingsStore.findSettingValue(PublicSettingsStore.getSettings());
                    settingsState.postValue(new ValueEvent(newValue, 2));
                } else {
                    PublicSettingsStore.settingsState.postValue(new ErrorEvent("Error"));
                }
                // Linear search for the first setting keyed disableSLTPOnEntry. A later setting
                // with the same key is ignored.
                Iterator it = PublicSettingsStore.getSettings().iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (Intrinsics.areEqual(((PublicSettingsData) next).getKey(), "disableSLTPOnEntry")) {
                        match = next;
                        break;
                    }
                }
                PublicSettingsData publicSettingsData = (PublicSettingsData) match;
                // Only a case-insensitive "true" sets the flag, and any other value, including
                // null, clears it. When no such setting exists, the flag keeps its previous value.
                if (publicSettingsData != null) {
                    String value = publicSettingsData.getValue();
                    PublicSettingsStore.disableSlTpOnEntry = value != null && value.equalsIgnoreCase("true");
                    return;
                }
                return;
            default:
                int ordersCode = response.code();
                if (ordersCode == 200 || ordersCode == 201) {
                    // The list is cleared on every success, even when the body or its data is
                    // null. Those replies leave the list empty and post no GetOrders event.
                    OrderStore.pendingOrders.clear();
                    ClientPendingOrders clientPendingOrders = (ClientPendingOrders) response.body();
                    if (clientPendingOrders != null) {
                        ClientPendingOrdersDataData clientPendingOrdersData = clientPendingOrders.getClientPendingOrdersData();
                        if (clientPendingOrdersData != null) {
                            List<Trade> pendingOpenPositions = clientPendingOrdersData.getPendingOpenPositions();
                            if (pendingOpenPositions != null) {
                                // mapPendingOrderToTrade runs on each trade before the lists are
                                // added, so the Trade objects stored below are the already mapped
                                // ones.
                                for (Trade trade : pendingOpenPositions) {
                                    if (trade != null) {
                                        trade.mapPendingOrderToTrade();
                                    }
                                }
                            }
                            List<Trade> pendingClosePositions = clientPendingOrdersData.getPendingClosePositions();
                            if (pendingClosePositions != null) {
                                for (Trade trade : pendingClosePositions) {
                                    if (trade != null) {
                                        trade.mapPendingOrderToTrade();
                                    }
                                }
                            }
                            // Both lists are read again from the data, with a null list treated as
                            // empty and null trades dropped. Open positions are added before close
                            // positions.
                            ArrayList pendingOrderList = OrderStore.pendingOrders;
                            List<Trade> openPositions = clientPendingOrdersData.getPendingOpenPositions();
                            pendingOrderList.addAll(CollectionsKt.filterNotNull((Iterable) (openPositions == null ? EmptyList.INSTANCE : openPositions)));
                            List<Trade> closePositions = clientPendingOrdersData.getPendingClosePositions();
                            pendingOrderList.addAll(CollectionsKt.filterNotNull((Iterable) (closePositions == null ? EmptyList.INSTANCE : closePositions)));
                            // Posted only after the list is fully rebuilt, with an empty payload.
                            EventBus.instance.post("", "com.lanredor.arktrader.GetOrders");
                            return;
                        }
                        return;
                    }
                    return;
                }
                // On a non-success reply, the error body text, or null when there is none, is
                // shown with OrderStore.errorSource as the listener. The pending list is left
                // untouched.
                AppManager currentState = AppManager.Companion.getInstance();
                ResponseBody ordersErrorBody = response.errorBody();
                if (ordersErrorBody != null) {
                    errorText = readBody(ordersErrorBody);
                    match = errorText;
                }
                ResultListener errorSource = OrderStore.errorSource;
                currentState.getClass();
                AppManager.Companion.showError(errorText, errorSource);
                return;
        }
    }

    /** The error body's text; a failed read gives the read error's message instead. */
    private static String readBody(ResponseBody body) {
        try {
            return body.string();
        } catch (java.io.IOException e) {
            return e.getMessage();
        }
    }
}
