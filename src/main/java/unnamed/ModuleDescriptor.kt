package unnamed

/** Stands for kotlin-reflect's `types.checker.KotlinTypeRefiner`, the module view that ModuleScopeHolder computes its scope for. */
interface ModuleDescriptor
