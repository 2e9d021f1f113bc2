package unnamed;

/** Stands for a measurement flag group: two int limits, a long, a string and a boolean, at their defaults. */
public final class LimitFlagsImpl implements LimitFlags {
    public static final FlagSupplier firstLimit = () -> 0L;
    public static final FlagSupplier secondLimit = () -> 0L;
    public static final FlagSupplier longValue = () -> 0L;
    public static final FlagSupplier textValue = () -> "";
    public static final FlagSupplier enabled = () -> Boolean.FALSE;
}
