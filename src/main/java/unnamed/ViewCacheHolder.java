package unnamed;

/**
 * Two caches built with different factories, each given the argument 12.
 */
public final class ViewCacheHolder implements rk1 {
    public final ns0 primaryCache = new ns0(new vt2(12));
    public final ns0 secondaryCache = new ns0(new dd2(12));
}
