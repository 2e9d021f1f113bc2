package unnamed;

import android.content.Context;

/**
 * Stands for a Facebook SDK manager singleton (perhaps AccessTokenManager): built over a
 * context-bound base (its broadcast manager) and a cache.
 */
public final class FacebookManagerSingleton {
    public static volatile FacebookManagerSingleton instance;
    public final Object broadcastManager;
    public final FacebookManagerCache cache;

    public FacebookManagerSingleton(Object broadcastManager, FacebookManagerCache cache) {
        this.broadcastManager = broadcastManager;
        this.cache = cache;
    }

    /** The context-bound base (broadcast manager) for this context. */
    public static FacebookManagerSingleton localBroadcast(Context context) {
        return new FacebookManagerSingleton(context.getApplicationContext(), null);
    }
}
