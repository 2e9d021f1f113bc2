package unnamed;

import java.util.Arrays;

/**
 * Stands for the R8-renamed inside of the stdlib's `kotlin.collections.builders.MapBuilder` that
 * MapBuilderEntry reads: its key and value arrays (`a`, `e`), `checkIsMutable` (`i`) and
 * `allocateValuesArray` (`g`), none of them public in the stdlib.
 */
public final class MapBuilder {
    public Object[] keysArray;
    public Object[] valuesArray;
    public boolean isReadOnly;

    public MapBuilder(int capacity) {
        keysArray = new Object[capacity];
    }

    public static Object[] a(MapBuilder map) {
        return map.keysArray;
    }

    public static Object[] e(MapBuilder map) {
        return map.valuesArray;
    }

    public void i() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    public Object[] g() {
        if (valuesArray == null) {
            valuesArray = new Object[keysArray.length];
        } else if (valuesArray.length < keysArray.length) {
            valuesArray = Arrays.copyOf(valuesArray, keysArray.length);
        }
        return valuesArray;
    }
}
