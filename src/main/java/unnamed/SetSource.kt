package unnamed

/** Stands for kotlin-reflect's `resolve.scopes.MemberScope` as a source of classifier names (null when unknown). */
interface SetSource {
    fun names(): Set<Any?>?
}
