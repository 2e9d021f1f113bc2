package coil.disk;

import java.util.HashMap;
import java.util.Map;
import unnamed.CacheEntry;
import unnamed.CacheSnapshot;

/**
 * Stands for Coil's internal `DiskLruCache` under its R8 name: the committed entries by key.
 * `e(key)` is `get(key)`, the snapshot of a committed entry or null.
 */
public class a {
    private final Map<String, CacheSnapshot> entries = new HashMap<>();

    public synchronized CacheSnapshot e(String key) {
        return entries.get(key);
    }

    /** Makes an edited entry readable. */
    public synchronized void commit(CacheEntry entry) {
        entries.put(entry.getKey(), new CacheSnapshot(entry));
    }
}
