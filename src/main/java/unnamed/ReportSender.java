package unnamed;

/** Stands for DataTransport's `Transport<CrashlyticsReport>`, which Crashlytics' report queue sends through. */
public interface ReportSender {}
