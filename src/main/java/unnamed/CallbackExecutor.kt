package unnamed

import java.util.concurrent.Executor

/** Stands for an R8-merged library Executor; kind 1 is Crashlytics' direct executor, which runs each task at once on the calling thread. */
class CallbackExecutor(private val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
