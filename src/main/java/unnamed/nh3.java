package unnamed;

import java.util.function.Supplier;

/** Stands for the measurement SDK's supplier of the ph3 flag group. */
public final class nh3 {
    public static final Supplier<qh3> i = ph3::new;

    private nh3() {
    }
}
