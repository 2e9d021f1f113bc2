package unnamed

/** Stands for Coil's `DiskLruCache.Entry`: one cache entry, by key. */
class CacheEntry(val key: String)
