package unnamed

/** Stands for kotlin-reflect's `KotlinType`: its constructor names the class it is made from. */
interface TypeRef {
    fun getConstructor(): Constructor

    /** Stands for `TypeConstructor`: the class behind a type and the types it extends. */
    interface Constructor {
        fun getClassifier(): ClassSymbol?

        fun getSupertypes(): Collection<TypeRef>
    }
}
