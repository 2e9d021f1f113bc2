package unnamed

import java.util.Locale

/** The text helpers MultiRoleHandler's symbol screen calls: Java's String.format, and a suffix appended. */
object StringFormatter {
    @JvmStatic
    fun format(locale: Locale, format: String, vararg args: Any?): String = String.format(locale, format, *args)
}

object TextHelpers {
    @JvmStatic
    fun appendSuffix(text: String, suffix: String): String = text + suffix
}
