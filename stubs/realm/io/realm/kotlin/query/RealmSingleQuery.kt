package io.realm.kotlin.query

/** Stand-in for Realm Kotlin's `RealmSingleQuery`: the first row a query matched, if any. */
class RealmSingleQuery<T : Any>(private val row: T?) {

    fun find(): T? = row
}
