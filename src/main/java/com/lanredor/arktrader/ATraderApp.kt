package com.lanredor.arktrader

import android.content.Context
import com.lanredor.arktrader.view.BaseActivity
import unnamed.AppContext
import unnamed.PreferenceStore

/** The name many screens use for the app facade, [AppContext] (names.md 1.1); each member is AppContext's. */
object ATraderApp {

    /** The facade itself, for Java callers that read ATraderApp.instance. */
    @JvmField
    val instance: ATraderApp = this

    var activity: BaseActivity?
        get() = AppContext.activity
        set(value) {
            AppContext.activity = value
        }

    var isVisible: Boolean
        get() = AppContext.isVisible
        set(value) {
            AppContext.isVisible = value
        }

    @JvmStatic
    fun prefs(): PreferenceStore = AppContext.prefs()

    @JvmStatic
    fun preferences(): PreferenceStore = AppContext.prefs()

    @JvmStatic
    fun appContext(): Context = AppContext.context()

    @JvmStatic
    fun context(): Context = AppContext.context()

    @JvmStatic
    fun isDarkTheme(): Boolean = AppContext.isNightMode()

    @JvmStatic
    fun currentActivity(): BaseActivity? = AppContext.currentActivity()

    /** The loading indicator of the screen in front; dismiss() hides it. */
    @JvmStatic
    fun progress(): LoadingIndicator = LoadingIndicator

    @JvmStatic
    fun isTablet(): Boolean = AppContext.isTablet()
}

/** The loading indicator of the screen in front (BaseActivity's loading dialog). */
object LoadingIndicator {
    fun dismiss() {
        AppContext.currentActivity()?.hideLoading()
    }
}
