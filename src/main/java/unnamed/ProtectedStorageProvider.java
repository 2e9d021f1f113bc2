/*
 * Supplies a Guava Optional holding a device-protected storage Context, computed once and cached
 * in the static DeviceStorageCache.cachedContext. The outcome depends only on Build.TYPE and
 * Build.TAGS. The first caller's Context is the one wrapped, and later calls return the cached
 * Optional whatever Context they hold.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;

public final class ProtectedStorageProvider implements Supplier {
    public final Context context;

    public ProtectedStorageProvider(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        Context context = this.context;
        Object sentinel = FlagStore.sentinel;
        Optional cached = DeviceStorageCache.cachedContext;
        // The read outside the lock skips synchronization once the cache is set. The second read
        // inside the lock stops two first callers from both computing it.
        if (cached == null) {
            synchronized (DeviceStorageCache.class) {
                cached = DeviceStorageCache.cachedContext;
                if (cached == null) {
                    String type = Build.TYPE;
                    String tags = Build.TAGS;
                    FlagSource source = BuildChecks.defaultSource;
                    // only debuggable builds signed with dev or test keys get a context
                    if (!type.equals("eng") && !type.equals("userdebug")
                            || !tags.contains("dev-keys") && !tags.contains("test-keys")) {
                        // For example, a "user" build, or a "userdebug" build tagged release-keys,
                        // caches absent.
                        cached = Optional.absent();
                    } else {
                        // A context that is already on device-protected storage is wrapped as is,
                        // without creating a new one.
                        cached = Optional.of(!context.isDeviceProtectedStorage() ? context.createDeviceProtectedStorageContext() : context);
                    }
                    DeviceStorageCache.cachedContext = cached;
                }
            }
        }
        return cached;
    }
}
