package unnamed;

/** Stands for a measurement flag group with one boolean flag, off by default. */
public final class SwitchFlagsAImpl implements SwitchFlagsA {
    public static final FlagSupplier enabled = () -> Boolean.FALSE;
}
