package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Crashlytics' entry point, which needs an initialised Firebase project and libraries
 * that are not served here: the app's reports of caught errors and its breadcrumbs go to the log.
 * It takes the place of the real class of the same name in the served firebase-crashlytics jar.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "Recorded exception", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
