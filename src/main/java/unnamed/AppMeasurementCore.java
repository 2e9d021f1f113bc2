package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands for Play services measurement's app-measurement object: its identity provider (null
 * until created) and the handler its work is posted to.
 */
public class AppMeasurementCore {
    /** Stands for the identity provider, which owns the measurement log. */
    public static class IdentityProvider {
        public final SessionTracker.Logger logger;

        public IdentityProvider(SessionTracker.Logger logger) {
            this.logger = logger;
        }
    }

    public IdentityProvider identityProvider;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler handler() {
        return handler;
    }
}
