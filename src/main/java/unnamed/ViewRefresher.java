package unnamed;

/** Stands for an unidentified library view that PendingTask kind 16 refreshes. */
public interface ViewRefresher {
    void refresh();
}
