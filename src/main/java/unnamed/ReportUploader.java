package unnamed;

/** Stands for Crashlytics' forced sender of the reports DataTransport still holds. */
public interface ReportUploader {
    void flush(boolean blocking);
}
