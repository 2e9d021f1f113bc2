package unnamed

/** Stands for coil's internal RealInterceptorChain: whether its placeholder came from the memory cache. */
class InterceptorChainState(@JvmField val isPlaceholderCached: Boolean)
