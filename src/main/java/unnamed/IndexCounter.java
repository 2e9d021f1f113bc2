package unnamed;

/** Stands for the library helper that sizes PixelBuffer's weights: one slot per index. */
public final class IndexCounter {
    private IndexCounter() {}

    public static int sizeFor(int[] indices) {
        return indices.length;
    }
}
