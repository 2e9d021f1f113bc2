package unnamed;

/** Stands for an unidentified library task scheduled on a TaskDispatcher's queue. */
public class ScheduledTask {
    public final TaskDispatcher dispatcher;
    public final int kind;

    public ScheduledTask(TaskDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }
}
