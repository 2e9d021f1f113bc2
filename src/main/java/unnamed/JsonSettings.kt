package unnamed

/**
 * Stands for Firebase encoders-json's JsonDataEncoderBuilder as its built encoder reads it: object
 * encoders, value encoders, fallback encoder, ignore nulls.
 */
class JsonSettings(
    val objectEncoders: Map<Class<*>, Any>,
    val valueEncoders: Map<Class<*>, Any>,
    val fallbackEncoder: Any?,
    val ignoreNullValues: Boolean
)
