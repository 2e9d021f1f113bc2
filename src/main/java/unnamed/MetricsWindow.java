package unnamed;

/** Stands for DataTransport's `TimeWindow`, the start and end time of a metrics report. */
public final class MetricsWindow {
    public final long startMs;
    public final long endMs;

    public MetricsWindow(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
