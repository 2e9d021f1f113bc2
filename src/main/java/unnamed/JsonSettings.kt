package unnamed

/**
 * Stands for Firebase encoders-json's JsonDataEncoderBuilder as its built encoder reads it (the
 * names are the R8 renamer's: object encoders, value encoders, fallback encoder, ignore nulls).
 */
class JsonSettings(
    val indent: Map<Class<*>, Any>,
    val newline: Map<Class<*>, Any>,
    val lenient: Any?,
    val serializeNulls: Boolean
)
