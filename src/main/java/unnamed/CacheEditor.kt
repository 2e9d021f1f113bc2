package unnamed

/** Stands for Coil's `DiskLruCache.Editor`: an edit of one entry; completing it with success commits it. */
class CacheEditor(val cache: LruDiskCache, val entry: CacheEntry) {
    fun complete(success: Boolean) {
        if (success) {
            cache.commit(entry)
        }
    }
}
