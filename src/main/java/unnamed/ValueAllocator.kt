package unnamed

import io.realm.kotlin.internal.interop.realm_value_t

/** Stands for Realm Kotlin's internal MemAllocator: makes the native value structs handed to Realm's C API. */
interface ValueAllocator {
    fun allocRealmValue(): realm_value_t
}
