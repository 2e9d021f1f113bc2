package unnamed;

/** Stands for the measurement core client's `ActivityLifecycleCallbacks`, which posts one dispatcher per event. */
public class ActivityLifecycleHost {
    public final Object client;

    public ActivityLifecycleHost(ServiceClient client) {
        this.client = client;
    }
}
