package unnamed;

import java.util.function.Supplier;

/** Stands for the measurement SDK's supplier of the fe3 flag group. */
public final class ce3 {
    public static final Supplier<ge3> i = fe3::new;

    private ce3() {
    }
}
