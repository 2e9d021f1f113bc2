/*
 * Abstract broadcast receiver base with a static SparseArray of listeners and a static nextId
 * counter starting at 1.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.util.SparseArray;

public abstract class ReceiverRegistry extends BroadcastReceiver {
    public static final SparseArray listeners = new SparseArray<>();
    public static int nextId = 1;
}
