package unnamed

/** Stands for Realm Kotlin's `io.realm.kotlin.types.BaseRealmObject`, the marker of every Realm object. */
interface DescriptorOwner
