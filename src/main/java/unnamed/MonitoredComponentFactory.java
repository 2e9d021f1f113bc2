package unnamed;

/** Stands for Firebase tracing's ComponentMonitor factory (kind 2): makes the named component's instance through its own factory. */
public final class MonitoredComponentFactory implements ComponentFactory {
    public final int kind;
    public final String name;
    public final Component component;

    public MonitoredComponentFactory(int kind, String name, Component component) {
        this.kind = kind;
        this.name = name;
        this.component = component;
    }

    @Override
    public Object create(DependencyContainer container) {
        return component.factory.create(container);
    }
}
