package unnamed;

import java.io.IOException;

/** Stands for Firebase encoders' `ObjectEncoderContext`: takes one field of the value being encoded. */
public interface EncodingContext {
    EncodingContext add(FieldKey key, Object value) throws IOException;
}
