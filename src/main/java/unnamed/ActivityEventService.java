package unnamed;

/** Stands for Play services' `IAppMeasurementDynamiteService`: the activity lifecycle calls, each with an event time. */
public interface ActivityEventService {
    void onActivityResumed(ActivityWrapper activity, long timestamp);

    void onActivityStarted(ActivityWrapper activity, long timestamp);

    void onActivityStopped(ActivityWrapper activity, long timestamp);

    void onActivityPaused(ActivityWrapper activity, long timestamp);

    void onActivityDestroyed(ActivityWrapper activity, long timestamp);
}
