package unnamed;

/** Stands for the unidentified library base of LazyContainerHolder, built on a ModuleContainer. */
public abstract class ContainerOwner {
    public final ModuleContainer container;

    public ContainerOwner(ModuleContainer container) {
        this.container = container;
    }
}
