package unnamed

/** Stands for kotlin-reflect's `DescriptorVisibility`. */
interface VisibilityLevel
