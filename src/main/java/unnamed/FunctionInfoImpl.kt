package unnamed

/** Stands for kotlin-reflect's `ErrorSimpleFunctionDescriptor`, the function of an unresolved type. */
class FunctionInfoImpl : FunctionInfo
