package unnamed;

/** Stands for an unidentified library dispatcher whose queue PendingTask's default kind feeds. */
public class TaskDispatcher {
    public TaskQueue queue;
}
