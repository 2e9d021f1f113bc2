package unnamed

/** Stands for kotlin-reflect's `SimpleFunctionDescriptor`. */
interface FunctionInfo
