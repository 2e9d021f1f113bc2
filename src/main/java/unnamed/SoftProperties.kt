package unnamed

import java.lang.ref.SoftReference
import kotlin.reflect.KProperty

/** Stands for kotlin-reflect's `ReflectProperties`: a value computed on first read and kept through a soft reference. */
object SoftProperties {
    @JvmStatic
    fun <T> softLazy(initialValue: T?, initializer: () -> T): SoftLazyValue<T> = SoftLazyValue(initialValue, initializer)

    /** Recomputes the value when the garbage collector has cleared it. */
    class SoftLazyValue<T>(initialValue: T?, private val initializer: () -> T) {
        private var reference: SoftReference<Any>? = initialValue?.let { SoftReference(it) }

        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            reference?.get()?.let { return it as T }
            val value = initializer()
            reference = SoftReference(value as Any)
            return value
        }
    }
}
