package unnamed

/** Stands for kotlin-reflect's `resolve.scopes.MemberScope`, the members of a class. */
interface MemberScope
