package unnamed

/** Stands for Realm Kotlin's RealmInstant as its transport reads it. */
interface Timestamp {
    fun epochSeconds(): Long

    fun nanosecondsOfSecond(): Int
}
