package coil.intercept

/** Stands for coil's internal RealInterceptorChain (R8 name b): whether its placeholder came from the memory cache. */
class b(@JvmField val g: Boolean)
