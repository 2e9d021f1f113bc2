package unnamed

/** Stands for a dependency-injection factory: `create()` makes the provided object. */
interface ContextProvider {
    fun create(): Any
}
