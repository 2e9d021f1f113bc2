package unnamed;

import androidx.lifecycle.LifecycleRegistry;

/** Stands for ProcessLifecycleOwner's private counters and registry, read by its delayed pause step (PendingTask kind 15). */
public class ActivityLifecycleTracker {
    public int activityCount;
    public int stoppedCount;
    public boolean paused = true;
    public boolean stopped = true;
    public LifecycleRegistry registry;
}
