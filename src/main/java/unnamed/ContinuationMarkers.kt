package unnamed

/** Stands for kotlinx.coroutines' `REUSABLE_CLAIMED` marker of a claimed reusable continuation slot. */
object ContinuationMarkers {
    @JvmField
    val reusableClaimed: Any = NamedSymbol("REUSABLE_CLAIMED", 2)
}
