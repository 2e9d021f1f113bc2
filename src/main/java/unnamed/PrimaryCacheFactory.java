package unnamed;

/** Stands for one case of an R8-merged library lambda class; ViewCacheHolder passes it to a cache as its compute function. */
public final class PrimaryCacheFactory {
    public final int kind;

    public PrimaryCacheFactory(int kind) {
        this.kind = kind;
    }
}
