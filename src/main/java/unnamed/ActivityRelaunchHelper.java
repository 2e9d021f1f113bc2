package unnamed;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stands for androidx.core's package-private ActivityRecreator: the reflected ActivityThread members
 * that relaunch an activity on API 26 and 27. Nothing is reflected here, so every member is null and
 * PendingTask kind 1 takes the plain recreate().
 */
public final class ActivityRelaunchHelper {
    public static Class<?> activityType;
    /** requestRelaunchActivity. */
    public static Method nightModeMethod;
    /** performStopActivity with three and with two parameters. */
    public static Method primaryField;
    public static Method fallbackField;
    /** Activity.mToken and Activity.mMainThread. */
    public static Field tokenMap;
    public static Field lifecycleMap;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActivityRelaunchHelper() {
    }
}
