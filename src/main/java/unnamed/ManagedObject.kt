package unnamed

/** Stands for Realm Kotlin's managed object reference: the native pointer of the object. */
interface ManagedObject {
    val objectPointer: Long
}
