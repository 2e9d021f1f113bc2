package unnamed

import io.realm.kotlin.internal.interop.realm_query_arg_t

/** Stands for Realm Kotlin's native query argument list, freed by a tracking allocator. */
class QueryArgs(val args: realm_query_arg_t)
