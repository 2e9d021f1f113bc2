/*
 * Writes a value tree as JSON text through an android.util.JsonWriter wrapped around the given
 * Writer. write() chooses the form from the runtime type, recurses into map values and collection
 * elements, and returns this so calls can chain. finish() flushes what has been buffered.
 */
package unnamed

import java.io.Writer

/**
 * Stands for Firebase encoders-json's JsonValueObjectEncoderContext in its plainest form: writes
 * strings, numbers, booleans, nulls, maps and collections as JSON.
 */
class JsonWriter(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, Any>,
    private val valueEncoders: Map<Class<*>, Any>,
    private val fallbackEncoder: Any?,
    private val ignoreNullValues: Boolean
) {
    val out = android.util.JsonWriter(writer)

    fun write(value: Any?): JsonWriter {
        // A value that matches none of the cases, such as an enum or other object, is written as
        // its toString() string. An array is turned into a list first, so it becomes a JSON array.
        when (value) {
            null -> out.nullValue()
            is String -> out.value(value)
            is Boolean -> out.value(value)
            is Number -> out.value(value)
            is Map<*, *> -> {
                out.beginObject()
                for ((k, v) in value) {
                    // With ignoreNullValues set, a null entry is dropped together with its key:
                    // {a=null, b=1} writes {"b":1}. Otherwise it writes "a":null.
                    if (v == null && ignoreNullValues) continue
                    out.name(k.toString())
                    write(v)
                }
                out.endObject()
            }
            is Iterable<*> -> {
                out.beginArray()
                value.forEach { write(it) }
                out.endArray()
            }
            is Array<*> -> write(value.asList())
            else -> out.value(value.toString())
        }
        return this
    }

    fun finish() {
        out.flush()
    }
}
