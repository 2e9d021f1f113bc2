package unnamed;

import java.util.function.Supplier;

/** Stands for the measurement SDK's supplier of the ne3 flag group. */
public final class le3 {
    public static final Supplier<oe3> i = ne3::new;

    private le3() {
    }
}
