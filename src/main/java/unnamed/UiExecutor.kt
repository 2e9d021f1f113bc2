package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Stands for firebase-common's `concurrent.UiExecutor`: runs each task on the main thread. */
enum class UiExecutor : Executor {
    INSTANCE;

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
