package unnamed;

import android.app.Activity;

/** Stands for Play services' `ObjectWrapper.wrap(activity)`, an activity handed across the service boundary. */
public final class ActivityWrapper {
    public final Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }
}
