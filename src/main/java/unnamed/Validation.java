package unnamed;

/** Stands for Play services' `Preconditions.checkNotNull`. */
public final class Validation {
    private Validation() {}

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
