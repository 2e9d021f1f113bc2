package unnamed

/** Stands for firebase-components' `ComponentContainer`: the registered components by type or qualified type. */
interface DependencyContainer {
    fun <T> get(type: Class<T>): T?

    fun get(qualified: Qualified): Any?
}
