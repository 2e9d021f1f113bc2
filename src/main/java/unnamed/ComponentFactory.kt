package unnamed

/** Stands for firebase-components' `ComponentFactory` (firebase-components is not in the build). */
interface ComponentFactory {
    fun create(container: DependencyContainer): Any?
}
