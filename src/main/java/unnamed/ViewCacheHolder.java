package unnamed;

/**
 * Holds two ComputedCache instances, primary and secondary, each built from its own factory
 * constructed with 12.
 */
public final class ViewCacheHolder implements ViewCacheContract {
    public final ComputedCache primaryCache = new ComputedCache(new PrimaryCacheFactory(12));
    public final ComputedCache secondaryCache = new ComputedCache(new SecondaryCacheFactory(12));
}
