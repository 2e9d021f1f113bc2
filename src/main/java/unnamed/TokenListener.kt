package unnamed

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lanredor.arktrader.data.AppManager
import kotlin.jvm.internal.Ref

/**
 * Kind 0: the end of the push-token fetch after the notification permission was granted. A new token
 * is saved (pref `FCM_TOKEN`), kept in [tokenRef] and registered with the server.
 */
class TokenListener(
    private val kind: Int,
    private val tokenRef: Ref.ObjectRef<String>,
    private val appManager: AppManager
) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            task.exception?.printStackTrace()
            return
        }
        val token = task.result ?: return
        if (token.isEmpty()) {
            return
        }
        tokenRef.element = token
        AppContext.prefs().push("FCM_TOKEN", token)
        appManager.registerDeviceToken(token)
    }
}
