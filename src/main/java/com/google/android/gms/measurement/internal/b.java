package com.google.android.gms.measurement.internal;

import android.os.Handler;
import android.os.Looper;
import unnamed.SessionTracker;

/**
 * Stands for Play services measurement's R8-renamed app-measurement object: `x_2` is its identity
 * provider (null until created), `x()` the handler its work is posted to.
 */
public class b {
    /** Stands for the identity provider, which owns the measurement log. */
    public static class IdentityProvider {
        public final SessionTracker.Logger logger;

        public IdentityProvider(SessionTracker.Logger logger) {
            this.logger = logger;
        }
    }

    public IdentityProvider x_2;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler x() {
        return handler;
    }
}
