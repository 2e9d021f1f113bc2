package unnamed

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Stands for the continuation of Crashlytics' `race(task1, task2)`: the first task to succeed or fail
 * settles the source; when both were cancelled, the second cancels the source's token.
 */
class FirstResultListener(
    private val source: TaskCompletionSource<Any?>,
    private val done: AtomicBoolean,
    private val cancellation: CancellationTokenSource,
    private val kind: Int
) : Continuation<Any?, Task<Void?>> {
    override fun then(task: Task<Any?>): Task<Void?> {
        val error = task.exception
        if (task.isSuccessful) {
            source.trySetResult(task.result)
        } else if (error != null) {
            source.trySetException(error)
        } else if (done.getAndSet(true)) {
            cancellation.cancel()
        }
        return Tasks.forResult(null)
    }
}
