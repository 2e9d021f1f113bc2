package unnamed

/** Stands for Coil's `DiskLruCache.Snapshot`: a readable view of a committed entry. */
class CacheSnapshot(val entry: CacheEntry)
