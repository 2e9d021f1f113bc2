package unnamed;

import java.util.Arrays;

/**
 * Stands for the inside of the stdlib's `kotlin.collections.builders.MapBuilder` that
 * MapBuilderEntry reads: its key and value arrays, `checkIsMutable` and `allocateValuesArray`,
 * none of them public in the stdlib.
 */
public final class MapBuilder {
    public Object[] keysArray;
    public Object[] valuesArray;
    public boolean isReadOnly;

    public MapBuilder(int capacity) {
        keysArray = new Object[capacity];
    }

    public void checkIsMutable() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    public Object[] allocateValuesArray() {
        if (valuesArray == null) {
            valuesArray = new Object[keysArray.length];
        } else if (valuesArray.length < keysArray.length) {
            valuesArray = Arrays.copyOf(valuesArray, keysArray.length);
        }
        return valuesArray;
    }
}
