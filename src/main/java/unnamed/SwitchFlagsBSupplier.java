package unnamed;

import java.util.function.Supplier;

/** Stands for the measurement SDK's supplier of the SwitchFlagsBImpl flag group. */
public final class SwitchFlagsBSupplier {
    public static final Supplier<SwitchFlagsB> supplier = SwitchFlagsBImpl::new;

    private SwitchFlagsBSupplier() {
    }
}
