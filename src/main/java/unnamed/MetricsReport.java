/*
 * Holds one metrics report: the time window it covers, the per-log-source metrics, the global
 * metrics and the app namespace. Each is fixed at construction.
 */
package unnamed;

import java.util.List;

/** Stands for DataTransport's `ClientMetrics`, the client-side delivery metrics that ReportEncoder writes. */
public final class MetricsReport {
    public final MetricsWindow window;
    public final List logSourceMetrics;
    public final Object globalMetrics;
    public final String appNamespace;

    public MetricsReport(MetricsWindow window, List logSourceMetrics, Object globalMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }
}
