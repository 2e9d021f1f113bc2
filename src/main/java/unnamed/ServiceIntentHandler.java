package unnamed;

import android.content.Intent;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Stands for firebase-messaging's WithinAppServiceConnection.BindRequest: an intent and the task it completes. */
public class ServiceIntentHandler {
    public final Intent intent;
    public final TaskCompletionSource<Void> completer = new TaskCompletionSource<>();

    public ServiceIntentHandler(Intent intent) {
        this.intent = intent;
    }
}
