package io.realm.kotlin

import io.realm.kotlin.query.RealmQuery
import kotlin.reflect.KClass

/**
 * Stand-in for Realm Kotlin's `MutableRealm` (Realm's JVM library cannot run here): the write side
 * of an in-memory store holding [rows]. Queries take the form `<field> == $0`.
 */
class MutableRealm(val rows: MutableList<Any> = ArrayList()) {

    fun <T : Any> query(clazz: KClass<T>, query: String, vararg args: Any?): RealmQuery<T> {
        val field = query.substringBefore("==").trim()
        val argIndex = query.substringAfter("$", "0").trim().toIntOrNull() ?: 0
        val wanted = args.getOrNull(argIndex)
        val getter = "get" + field.replaceFirstChar { it.uppercase() }
        val matches = rows.filter { clazz.java.isInstance(it) }
            .map { clazz.java.cast(it) }
            .filter { row -> row.javaClass.getMethod(getter).invoke(row) == wanted }
        return RealmQuery(matches)
    }
}
