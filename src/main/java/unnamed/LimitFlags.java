package unnamed;

/** Stands for a measurement flag group's interface (R8 stripped its members). */
public interface LimitFlags {
}
