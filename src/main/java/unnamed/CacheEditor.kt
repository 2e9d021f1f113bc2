package unnamed

/** Stands for Coil's `DiskLruCache.Editor`: an edit of one entry; completing it with success commits it. */
class CacheEditor(val cache: coil.disk.a, val entry: CacheEntry) {
    fun complete(success: Boolean) {
        if (success) {
            cache.commit(entry)
        }
    }
}
