/*
 * Container owner that also exposes one static value, built lazily on first access and shared by
 * all instances.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class LazyContainerHolder extends ContainerOwner {
    public static final Lazy lazyValue = LazyKt.lazy(SharedLambdas.lazyValueInitializer);

    public LazyContainerHolder(ModuleContainer container) {
        super(container);
    }
}
