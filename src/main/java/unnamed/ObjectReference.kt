package unnamed

/** Stands for Realm Kotlin's `io.realm.kotlin.internal.RealmObjectReference`, the link of a managed object to its native row. */
class ObjectReference
