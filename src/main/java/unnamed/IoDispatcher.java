/*
 * Provides one executor that shows itself as Dispatchers.IO. Both execute and dispatch hand work
 * to a shared view of the default dispatcher with limited parallelism. The static block sizes that
 * view once, when the class loads. close always throws, so this shared instance cannot be shut
 * down.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class IoDispatcher extends ExecutorCoroutineDispatcher implements Executor {

    public static final IoDispatcher instance = new IoDispatcher();
    public static final CoroutineDispatcher dispatcher;

    static {
        DefaultDispatcherHolder defaultDispatcher = DefaultDispatcherHolder.instance;
        int processors = SystemPropsKt.getAVAILABLE_PROCESSORS();
        // The default allows max(64, cores) tasks at once: 8 cores give 64 and 128 cores give 128.
        // The system property kotlinx.coroutines.io.parallelism overrides this, within 1 to
        // Integer.MAX_VALUE.
        int defaultParallelism = Math.max(64, processors);
        dispatcher = defaultDispatcher.withParallelism(SystemPropsKt.systemProp("kotlinx.coroutines.io.parallelism", defaultParallelism, 1, Integer.MAX_VALUE));
    }

    @Override
    public final void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public final void execute(Runnable runnable) {
        // Plain Executor callers are dispatched with an empty context and share the same limited
        // pool.
        dispatch(EmptyCoroutineContext.INSTANCE, runnable);
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        dispatcher.dispatch(context, runnable);
    }

    /** This dispatcher is its own executor (DefaultIoScheduler.executor; R8 stripped it). */
    @Override
    public Executor getExecutor() {
        return this;
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
