package unnamed;

/** Stands for the library cache that ViewCacheHolder builds from a compute function (kotlin-reflect's createCache, L). */
public final class ComputedCache {
    public final Object compute;

    public ComputedCache(Object compute) {
        this.compute = compute;
    }
}
