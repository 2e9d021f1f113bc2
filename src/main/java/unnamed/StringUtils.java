package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Stands for the inside of Firebase encoders' `FieldDescriptor.builder().withProperty(...)`: a field's properties by annotation type. */
public final class StringUtils {
    private StringUtils() {}

    public static HashMap propertyMap(Class type, Object value) {
        HashMap properties = new HashMap();
        properties.put(type, value);
        return properties;
    }

    public static Map toImmutable(HashMap properties) {
        return Collections.unmodifiableMap(new HashMap(properties));
    }
}
