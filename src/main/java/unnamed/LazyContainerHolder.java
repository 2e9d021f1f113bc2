package unnamed;

public final class LazyContainerHolder extends ContainerOwner {
    /**
     * Static, so one lazily built value is shared by every holder.
     */
    public static final LazyRef lazyValue = kotlin.a.b(SharedLambdas.lazyValueInitializer);

    public LazyContainerHolder(ModuleContainer container) {
        super(container);
    }
}
