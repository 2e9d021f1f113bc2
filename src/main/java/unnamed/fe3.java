package unnamed;

/** Stands for a measurement flag group: two int limits, a long, a string and a boolean, at their defaults. */
public final class fe3 implements ge3 {
    public static final s73 U = () -> 0L;
    public static final s73 Y = () -> 0L;
    public static final s73 C = () -> 0L;
    public static final s73 g = () -> "";
    public static final s73 z = () -> Boolean.FALSE;
}
