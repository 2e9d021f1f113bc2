package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * safeCast returns null when an element is not an E.
 */
class AbstractContextKey<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    @JvmField val safeCast: (Any) -> E?
) : CoroutineContext.Key<E> {
    // Nested keys are unwrapped so the innermost base key is stored
    @JvmField
    val baseKey: CoroutineContext.Key<*> = if (baseKey is AbstractContextKey<*, *>) baseKey.baseKey else baseKey
}
