/*
 * Base for flag-carrying types that always start the carrier at 0.
 */
package unnamed;

public abstract class FlaggedBase extends FlagCarrier implements FlagContract {
    public static final int DEFAULT_FLAGS = 0;

    protected FlaggedBase() {
        super(0);
    }
}
