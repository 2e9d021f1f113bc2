package unnamed

/** Stands for an unidentified library map builder whose values DispatchingCallback kind 11 copies. */
interface MapSource {
    val values: Map<Any?, Any?>
}
