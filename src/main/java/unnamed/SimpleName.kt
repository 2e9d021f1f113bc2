package unnamed

/** Stands for kotlin-reflect's `name.Name`, one simple name. */
interface SimpleName {
    fun asString(): String
}
