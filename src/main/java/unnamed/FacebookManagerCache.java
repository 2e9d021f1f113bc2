package unnamed;

/** Stands for a Facebook SDK cache (kind 2) that FacebookManagerSingleton keeps. */
public final class FacebookManagerCache {
    public final int kind;

    public FacebookManagerCache(int kind) {
        this.kind = kind;
    }
}
