package unnamed;

import java.util.function.Supplier;

/** Stands for the measurement SDK's supplier of the SwitchFlagsAImpl flag group. */
public final class SwitchFlagsASupplier {
    public static final Supplier<SwitchFlagsA> supplier = SwitchFlagsAImpl::new;

    private SwitchFlagsASupplier() {
    }
}
