package unnamed;

import android.content.Context;

/**
 * Stands for a Facebook SDK manager singleton (perhaps AccessTokenManager): built over a
 * context-bound base and a cache.
 */
public final class wx {
    public static volatile wx v;
    public final Object base;
    public final c92 cache;

    public wx(Object base, c92 cache) {
        this.base = base;
        this.cache = cache;
    }

    /** The context-bound base for this context. */
    public static wx f(Context context) {
        return new wx(context.getApplicationContext(), null);
    }
}
