package unnamed;

/** Stands for a measurement flag group with one boolean flag, off by default. */
public final class ih3 implements fh3 {
    public static final s73 k = () -> Boolean.FALSE;
}
