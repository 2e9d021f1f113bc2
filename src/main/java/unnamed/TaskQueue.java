package unnamed;

/** Stands for an unidentified library task queue. */
public interface TaskQueue {
    void enqueue(ScheduledTask task);
}
