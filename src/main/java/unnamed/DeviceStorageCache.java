package unnamed;

import com.google.common.base.Optional;

/** Stands for the Play services Phenotype cache of the device-protected storage Context (null until first computed). */
public final class DeviceStorageCache {
    public static volatile Optional cachedContext;

    private DeviceStorageCache() {}
}
