package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for Coil's internal `DiskLruCache`: the committed entries by key. `get(key)` gives the
 * snapshot of a committed entry or null.
 */
public class LruDiskCache {
    private final Map<String, CacheSnapshot> entries = new HashMap<>();

    public synchronized CacheSnapshot get(String key) {
        return entries.get(key);
    }

    /** Makes an edited entry readable. */
    public synchronized void commit(CacheEntry entry) {
        entries.put(entry.getKey(), new CacheSnapshot(entry));
    }
}
