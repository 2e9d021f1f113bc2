package unnamed;

/** Stands for a measurement flag group with one boolean flag, off by default. */
public final class ph3 implements qh3 {
    public static final s73 d = () -> Boolean.FALSE;
}
