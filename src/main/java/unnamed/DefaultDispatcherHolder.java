package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Stands for kotlinx.coroutines' package-private `UnlimitedIoScheduler`, the unbounded pool behind
 * Dispatchers.IO; a limited view of Dispatchers.IO runs on that same pool.
 */
public final class DefaultDispatcherHolder {
    public static final DefaultDispatcherHolder instance = new DefaultDispatcherHolder();

    private DefaultDispatcherHolder() {}

    public CoroutineDispatcher withParallelism(int parallelism) {
        return Dispatchers.getIO().limitedParallelism(parallelism);
    }
}
