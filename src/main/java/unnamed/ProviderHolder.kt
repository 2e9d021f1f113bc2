package unnamed

/** Stands for a dependency-injection provider: holds the module it takes its value from. */
class ProviderHolder(@JvmField val value: Any?)
