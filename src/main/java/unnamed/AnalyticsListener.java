/*
 * Callback contract for reporting a named event, its origin and parameters.
 */
package unnamed;

import android.os.Bundle;

public interface AnalyticsListener {

   public void logEvent(String origin, String name, Bundle params);
}
