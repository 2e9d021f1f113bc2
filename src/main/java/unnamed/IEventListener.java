/*
 * Binder interface that reports a version and receives named events with a timestamp, data and
 * origin.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface IEventListener extends IInterface {

    int getVersion();

    void onEvent(long timestampMillis, Bundle data, String eventName, String origin);
}
