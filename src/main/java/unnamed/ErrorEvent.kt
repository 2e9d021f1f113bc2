package unnamed

/** A failed load published to the screens, with its message. */
class ErrorEvent(val message: String)
