package unnamed;

import com.google.android.datatransport.TransportScheduleCallback;

/**
 * Stands for DataTransport's `TransportImpl`. No transport backend runs in this app, so a sent
 * report is taken as scheduled at once and the callback hears of it with no error.
 */
public class ReportSenderImpl implements ReportSender {
    public void send(SendRequest request, TransportScheduleCallback callback) {
        callback.onSchedule(null);
    }
}
