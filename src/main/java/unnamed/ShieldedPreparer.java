package unnamed;

/** Stands for an unidentified Facebook SDK object whose crash-shielded prepare step PendingTask kind 4 runs. */
public interface ShieldedPreparer {
    void prepare();
}
