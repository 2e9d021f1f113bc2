package unnamed

/** The main screen's name for the per-server settings, [AppPreferences] (names.md 1.3). */
object ServerSettings {
    val current: AppPreferences
        get() = AppPreferences.current

    fun getInstance(): ServerSettings = this

    fun find(serverName: String): AppPreferences = AppPreferences.load(serverName)
}

/** The main screen's name for the side drawer, [DrawerMenu] (names.md 1.5). */
typealias DrawerManager = DrawerMenu
