package com.lanredor.arktrader.data

/** The name many callers use for the app state, [AppManager] (names.md 1.2): its one instance. */
object AppState {
    @JvmField
    val Companion = AppManager.Companion

    @JvmStatic
    fun getInstance(): AppManager = AppManager.instance
}
