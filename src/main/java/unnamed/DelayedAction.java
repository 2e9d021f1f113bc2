package unnamed;

/** Stands for androidx.activity's ReportFullyDrawnExecutorImpl: the action waiting for the next frame. */
public class DelayedAction {
    public Runnable pendingAction;
}
