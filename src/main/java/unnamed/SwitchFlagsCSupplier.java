package unnamed;

import java.util.function.Supplier;

/** Stands for the measurement SDK's supplier of the SwitchFlagsCImpl flag group. */
public final class SwitchFlagsCSupplier {
    public static final Supplier<SwitchFlagsC> supplier = SwitchFlagsCImpl::new;

    private SwitchFlagsCSupplier() {
    }
}
