package unnamed;

/** Stands for a measurement flag group with one boolean flag, off by default. */
public final class SwitchFlagsBImpl implements SwitchFlagsB {
    public static final FlagSupplier enabled = () -> Boolean.FALSE;
}
