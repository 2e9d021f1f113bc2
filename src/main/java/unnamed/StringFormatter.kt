package unnamed

/** The text helper MultiRoleHandler's symbol screen calls: a suffix appended. */
object TextHelpers {
    @JvmStatic
    fun appendSuffix(text: String, suffix: String): String = text + suffix
}
