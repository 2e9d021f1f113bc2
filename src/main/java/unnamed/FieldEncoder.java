package unnamed;

import java.io.IOException;

/** Stands for Firebase encoders' `ObjectEncoder`: writes the fields of one value to an encoding context. */
public interface FieldEncoder {
    void encode(Object value, Object context) throws IOException;
}
