package unnamed

/** Numbers read from text: prices from the price feed, amounts typed by the user. */
object NumberUtils {

    /** A price as the feed sends it; 0 when the text is no number. */
    @JvmStatic
    fun parsePrice(text: String): Double = text.trim().toDoubleOrNull() ?: 0.0

    /** An amount as the user types it, thousands separators allowed; 0 when the text is no number. */
    @JvmStatic
    fun parseAmount(text: String): Double = text.replace(",", "").trim().toDoubleOrNull() ?: 0.0
}
