package unnamed

/** Stands for kotlin-reflect's `ClassDescriptor`. */
interface ClassSymbol {
    fun getTypeConstructor(): TypeRef.Constructor

    fun getOriginal(): ClassSymbol
}
