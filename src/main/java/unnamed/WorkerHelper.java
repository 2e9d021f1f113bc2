package unnamed;

/** Stands for an unidentified library worker step that PendingTask kind 10 runs. */
public abstract class WorkerHelper implements Runnable {
    public static void process(WorkerHelper helper) {
        helper.run();
    }
}
