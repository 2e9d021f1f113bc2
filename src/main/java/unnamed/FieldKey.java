package unnamed;

import java.util.Map;

/** Stands for Firebase encoders' `FieldDescriptor`: a field name and its properties (such as the protobuf tag). */
public final class FieldKey {
    public final String name;
    public final Map properties;

    public FieldKey(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }
}
