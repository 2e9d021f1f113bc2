package unnamed;

import java.util.Set;

/** Stands for Firebase's Component: name, provided interfaces, dependencies, instantiation, type, factory and published events. */
public final class yy {
    public final String a;
    public final Set b;
    public final Set c;
    public final int d;
    public final int e;
    public final jz f;
    public final Set g;

    public yy(String name, Set providedInterfaces, Set dependencies, int instantiation, int type, jz factory, Set publishedEvents) {
        this.a = name;
        this.b = providedInterfaces;
        this.c = dependencies;
        this.d = instantiation;
        this.e = type;
        this.f = factory;
        this.g = publishedEvents;
    }
}
