package unnamed;

/** Stands for the unidentified library base of TokenHolder, built from one int. */
public class DebugUtils {
    public final int value;

    public DebugUtils(int value) {
        this.value = value;
    }
}
