package unnamed

/**
 * safeCast returns null when an element is not an E.
 */
class AbstractContextKey<B : Any, E : B>(
    baseKey: ContextKey<B>,
    @JvmField val safeCast: (Any) -> E?
) : ContextKey<E> {
    // Nested keys are unwrapped so the innermost base key is stored
    @JvmField
    val baseKey: ContextKey<*> = if (baseKey is AbstractContextKey<*, *>) baseKey.baseKey else baseKey
}
