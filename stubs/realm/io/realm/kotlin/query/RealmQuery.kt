package io.realm.kotlin.query

/** Stand-in for Realm Kotlin's `RealmQuery`: the rows a query matched. */
class RealmQuery<T : Any>(val matches: List<T>) {

    fun first(): RealmSingleQuery<T> = RealmSingleQuery(matches.firstOrNull())

    fun find(): List<T> = matches
}
