package unnamed

/** Stands for Realm Kotlin's `io.realm.kotlin.internal.RealmObjectInternal`: an object holding its native object reference. */
interface ObjectReferenceOwner {
    var io_realm_kotlin_objectReference: ObjectReference?
}
