package unnamed

/** A holder of one value; kind 10 holds the set of native values a tracking allocator frees. */
class ValueHolder(val kind: Int) {
    val value: Any = LinkedHashSet<Any?>()
}
