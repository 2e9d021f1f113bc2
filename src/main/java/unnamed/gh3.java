package unnamed;

import java.util.function.Supplier;

/** Stands for the measurement SDK's supplier of the ih3 flag group. */
public final class gh3 {
    public static final Supplier<fh3> i = ih3::new;

    private gh3() {
    }
}
