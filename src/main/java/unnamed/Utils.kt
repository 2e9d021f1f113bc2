package unnamed

/** kotlin-reflect's class-loading helper (`ReflectJavaClassFinderKt.tryLoadClass`). */
object Utils {
    /** The class of that name, not initialized, or null when the loader does not have it. */
    @JvmStatic
    fun tryLoadClass(name: String, loader: ClassLoader): Class<*>? =
        try {
            Class.forName(name, false, loader)
        } catch (e: ClassNotFoundException) {
            null
        }
}
