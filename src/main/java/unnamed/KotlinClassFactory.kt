package unnamed

/**
 * Stands for kotlin-reflect's `ReflectKotlinClass.Factory`: a class counts as a compiled Kotlin class
 * when it carries Kotlin's `@Metadata`; any other class gives null.
 */
object KotlinClassFactory {
    @JvmStatic
    fun create(klass: Class<*>): Class<*>? = klass.takeIf { it.isAnnotationPresent(Metadata::class.java) }
}
