package unnamed

/** Stands for firebase-components' `ComponentContainer`: the registered components by type. */
interface DependencyContainer {
    fun <T> get(type: Class<T>): T?
}
