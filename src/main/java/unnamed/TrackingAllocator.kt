package unnamed

/** Stands for Realm Kotlin's internal MemTrackingAllocator: an allocator that frees what it made when done. */
interface TrackingAllocator : ValueAllocator
