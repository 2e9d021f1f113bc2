package unnamed;

/** Stands for Firebase tracing's ComponentMonitor factory (kind 2): makes the named component's instance through its own factory. */
public final class nc implements jz {
    public final int kind;
    public final String name;
    public final yy component;

    public nc(int kind, String name, yy component) {
        this.kind = kind;
        this.name = name;
        this.component = component;
    }

    @Override
    public Object m(e01 container) {
        return component.f.m(container);
    }
}
