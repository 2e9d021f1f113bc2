package unnamed;

/** Stands for an unidentified library object whose deferred flush PendingTask kind 0 runs. */
public interface DeferredFlusher {
    void flush();
}
