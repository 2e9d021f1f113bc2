package unnamed;

/** Stands for a measurement flag group with one boolean flag, off by default. */
public final class ne3 implements oe3 {
    public static final s73 d = () -> Boolean.FALSE;
}
