package unnamed

/** Stands for Realm Kotlin's native value array: its holder's value is the first realm_value_t. */
class ValueArray(val holder: Holder) {
    class Holder(val value: Any)
}
