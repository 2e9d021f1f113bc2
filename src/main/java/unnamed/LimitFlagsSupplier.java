package unnamed;

import java.util.function.Supplier;

/** Stands for the measurement SDK's supplier of the LimitFlagsImpl flag group. */
public final class LimitFlagsSupplier {
    public static final Supplier<LimitFlags> supplier = LimitFlagsImpl::new;

    private LimitFlagsSupplier() {
    }
}
