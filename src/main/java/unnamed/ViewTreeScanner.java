package unnamed;

import android.app.Activity;
import java.lang.ref.WeakReference;

/** Stands for the Facebook SDK's suggestedevents.ViewObserver: the activity whose clickable views it tags. */
public class ViewTreeScanner {
    public final WeakReference<Activity> activityRef;

    public ViewTreeScanner(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
