package unnamed;

import kotlin.jvm.functions.Function0;

/** Stands for the R8-merged library lambdas; only the initializer of LazyContainerHolder's lazy value is used. */
public final class SharedLambdas {
    /** Gives a new Object, the value LazyContainerHolder keeps once it is first read. */
    public static final Function0<Object> lazyValueInitializer = Object::new;

    private SharedLambdas() {}
}
