/*
 * Receives lifecycle events for every activity but reacts only to the one passed in, compared by
 * reference. Starting that activity sets started, and destroying it sets destroyed. Destruction
 * also drops the reference, so no later event matches again.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stands for ActivityRecreator.LifecycleCheckCallbacks: watches the activity being recreated and
 * notes when it started and was destroyed.
 */
public final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object currentlyRecreatingToken;
    public Activity activity;
    public boolean started;
    public boolean destroyed;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
        if (activity == a) {
            started = true;
        }
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (activity == a) {
            // The reference is cleared so that this callback stops holding the destroyed activity.
            activity = null;
            destroyed = true;
        }
    }
}
