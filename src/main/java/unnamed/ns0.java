package unnamed;

/** Stands for the library cache that ViewCacheHolder builds from a compute function (kotlin-reflect's createCache, L). */
public final class ns0 {
    public final Object compute;

    public ns0(Object compute) {
        this.compute = compute;
    }
}
