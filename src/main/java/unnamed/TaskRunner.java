package unnamed;

/** Stands for an unidentified library task that PendingTask kind 7 runs. */
public abstract class TaskRunner implements Runnable {
    public static void execute(TaskRunner runner) {
        runner.run();
    }
}
