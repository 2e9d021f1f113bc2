package unnamed

/** A loaded value published to the screens; kind 2 is a public setting's value. */
class ValueEvent(val value: String, val kind: Int)
