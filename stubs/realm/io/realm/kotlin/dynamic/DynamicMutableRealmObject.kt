package io.realm.kotlin.dynamic

/** Stand-in for Realm Kotlin's `DynamicMutableRealmObject` (library-base), a Realm object read and written by field name; no member is called. */
interface DynamicMutableRealmObject
