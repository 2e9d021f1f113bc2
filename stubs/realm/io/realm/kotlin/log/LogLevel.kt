package io.realm.kotlin.log

/** Stand-in for Realm Kotlin's `LogLevel` (library-base): the levels and their priorities. */
enum class LogLevel(val priority: Int) {
    ALL(0),
    TRACE(1),
    DEBUG(2),
    INFO(3),
    WARN(4),
    ERROR(5),
    WTF(6),
    NONE(7)
}
