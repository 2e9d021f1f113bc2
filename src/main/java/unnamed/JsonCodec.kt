package unnamed

import java.io.OutputStream

/**
 * Stands for firebase-messaging's `ProtoEncoderDoNotUse`: `ENCODER.encode(value, out)` writes one
 * event. Without the generated proto encoders, the event's text form is written as UTF-8.
 */
object JsonCodec {
    fun interface Encoder {
        fun encode(value: Any, out: OutputStream)
    }

    @JvmField
    val ENCODER = Encoder { value, out -> out.write(value.toString().toByteArray(Charsets.UTF_8)) }
}
