package unnamed

/** The e-souk choices as last loaded from the server. */
object ChoiceCache {
    @JvmField
    val lChoices = ArrayList<Any?>()
}
