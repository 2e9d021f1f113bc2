package unnamed

/** Stands for kotlin-reflect's `name.FqName`: a dotted name; the root package is the empty one. */
interface QualifiedName {
    fun asString(): String

    fun isRoot(): Boolean
}
