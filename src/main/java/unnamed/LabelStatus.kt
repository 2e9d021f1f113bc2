package unnamed

/** How a symbol is held by the user, shown as a small icon on its quote row; HIDDEN shows none. */
enum class LabelStatus {
    HIDDEN,
    CLOSELY_HELD,
    RESTRICTED,
    HELD
}
