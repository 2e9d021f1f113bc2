package unnamed;

import android.app.Application;

/**
 * Stands for ActivityRecreator's posted steps: kind 2 records the token being recreated on the
 * callbacks, kind 3 unregisters the callbacks from the application.
 */
public final class DeferredRecreate implements Runnable {
    private final int kind;
    private final Object first;
    private final Object second;

    public DeferredRecreate(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ((RecreateCallbacks) first).currentlyRecreatingToken = second;
        } else {
            ((Application) first).unregisterActivityLifecycleCallbacks((RecreateCallbacks) second);
        }
    }
}
