package unnamed

/**
 * Stand for the component factories of firebase-installations and firebase-sessions, whose R8 names
 * (`a` … `f`) the copied registrar code calls. Neither library is in the build, so no component can
 * be made: each factory says so.
 */
object FirebaseInstallationsRegistrar {
    @JvmStatic
    fun a(container: DependencyContainer): Any = unavailable("firebase-installations")
}

object FirebaseSessionsRegistrar {
    @JvmStatic fun a(container: DependencyContainer): Any = unavailable("firebase-sessions")
    @JvmStatic fun b(container: DependencyContainer): Any = unavailable("firebase-sessions")
    @JvmStatic fun c(container: DependencyContainer): Any = unavailable("firebase-sessions")
    @JvmStatic fun d(container: DependencyContainer): Any = unavailable("firebase-sessions")
    @JvmStatic fun e(container: DependencyContainer): Any = unavailable("firebase-sessions")
    @JvmStatic fun f(container: DependencyContainer): Any = unavailable("firebase-sessions")
}

private fun unavailable(library: String): Nothing =
    throw UnsupportedOperationException("$library is not part of this build")
