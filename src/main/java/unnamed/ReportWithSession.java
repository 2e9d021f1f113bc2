/*
 * Immutable holder for a Crashlytics report, its session id and its report file. It gives value
 * equality over all three fields.
 */
package unnamed;

import java.io.File;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public final class ReportWithSession {
   public final java.io.File reportFile;
   public final String sessionId;
   public final CrashlyticsReport report;

   public ReportWithSession(CrashlyticsReport report, String sessionId, File reportFile) {
      this.report = report;
      // Only sessionId is checked; a null one throws NullPointerException before any field but
      // report is set.
      if (sessionId == null) {
         throw new NullPointerException("Null sessionId");
      } else {
         this.sessionId = sessionId;
         this.reportFile = reportFile;
      }
   }

   @Override
   public final boolean equals(Object item) {
      boolean equal = true;
      if (item == this) {
         return equal;
      } else if (item instanceof ReportWithSession) {
         ReportWithSession newReport = (ReportWithSession) item;
         // Equal only to another ReportWithSession whose report, session id and file are all
         // equal.
         return !this.report.equals(newReport.report) || !this.sessionId.equals(newReport.sessionId) || !this.reportFile.equals(newReport.reportFile) ? false : equal;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Each step multiplies by 1000003 and XORs in the next field hash, so the order of report,
      // session id and file affects the result.
      int h = this.report.hashCode() ^ 1000003;
      h = h * 1000003 ^ this.sessionId.hashCode();
      return h * 1000003 ^ this.reportFile.hashCode();
   }

   @Override
   public final String toString() {
      return "CrashlyticsReportWithSessionId{report=" + this.report + ", sessionId=" + this.sessionId + ", reportFile=" + this.reportFile + "}";
   }
}
