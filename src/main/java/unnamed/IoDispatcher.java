package unnamed;

import java.util.concurrent.Executor;

import kotlin.coroutines.EmptyCoroutineContext;

public final class IoDispatcher extends kotlinx.coroutines.e implements Executor {

    public static final IoDispatcher instance = new IoDispatcher();
    public static final kotlinx.coroutines.b dispatcher;

    static {
        DefaultDispatcherHolder defaultDispatcher = DefaultDispatcherHolder.instance;
        int processors = SystemProperties.availableProcessors;
        // Parallelism is at least 64 and grows with the processor count: 8 cores give 64, 128
        // cores give 128. The system property overrides this default.
        int defaultParallelism = Math.max(64, processors);
        dispatcher = defaultDispatcher.withParallelism(PropertyReader.intProperty(defaultParallelism, 12, "kotlinx.coroutines.io.parallelism"));
    }

    @Override
    public final void close() {
        // The IO dispatcher is a shared singleton, so closing it is always refused.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public final void execute(Runnable runnable) {
        // Executor calls are routed through dispatch with an empty coroutine context.
        q(EmptyCoroutineContext.c, runnable);
    }

    @Override
    public final void q(DispatchContext context, Runnable runnable) {
        dispatcher.q(context, runnable);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
