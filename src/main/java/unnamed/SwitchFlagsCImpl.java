package unnamed;

/** Stands for a measurement flag group with one boolean flag, off by default. */
public final class SwitchFlagsCImpl implements SwitchFlagsC {
    public static final FlagSupplier enabled = () -> Boolean.FALSE;
}
