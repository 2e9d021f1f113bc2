package unnamed

/**
 * Stand for the component factories of firebase-installations and firebase-sessions that the copied
 * registrar code calls. Neither library is in the build, so no component can be made: each factory
 * says so.
 */
object FirebaseInstallationsRegistrar {
    @JvmStatic
    fun create(container: DependencyContainer): Any = unavailable("firebase-installations")
}

object FirebaseSessionsRegistrar {
    @JvmStatic fun create(container: DependencyContainer): Any = unavailable("firebase-sessions")
}

private fun unavailable(library: String): Nothing =
    throw UnsupportedOperationException("$library is not part of this build")
