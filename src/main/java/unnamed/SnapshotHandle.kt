package unnamed

/** Stands for Coil's `RealDiskCache.RealSnapshot`: the disk cache's handle on a snapshot. */
class SnapshotHandle(val snapshot: CacheSnapshot)
