package com.lanredor.arktrader.data

/** The name some callers use for the app state, [AppManager] (names.md 1.2): its one instance. */
object DataManager {
    @JvmStatic
    fun getInstance(): AppManager = AppManager.instance
}
