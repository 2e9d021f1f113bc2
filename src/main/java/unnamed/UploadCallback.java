package unnamed;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stands for Crashlytics' report-queue lambda: an error fails the task; otherwise a report sent in
 * the queue's first two seconds flushes the scheduled reports, and the task gets the report.
 */
public final class UploadCallback implements TransportScheduleCallback {
    public final RateLimiter queue;
    public final TaskCompletionSource tcs;
    public final boolean isOldReport;
    public final ReportWithSession report;

    public UploadCallback(RateLimiter queue, TaskCompletionSource tcs, boolean isOldReport, ReportWithSession report) {
        this.queue = queue;
        this.tcs = tcs;
        this.isOldReport = isOldReport;
        this.report = report;
    }

    @Override
    public void onSchedule(Exception error) {
        if (error != null) {
            tcs.trySetException(error);
            return;
        }
        if (isOldReport) {
            queue.flushScheduledReportsIfAble();
        }
        tcs.trySetResult(report);
    }
}
