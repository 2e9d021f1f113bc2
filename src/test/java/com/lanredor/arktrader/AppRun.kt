package com.lanredor.arktrader

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import com.lanredor.arktrader.view.LoginActivity
import com.lanredor.arktrader.view.MainActivity
import com.lanredor.arktrader.view.ServerListActivity
import com.mikepenz.materialdrawer.util.getPosition
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedLooper
import standin.RedisServer
import standin.TradingServer
import unnamed.ApiClient
import unnamed.AppContext

/** Runs the app against the stand-in backend: starts it once, points the app at it, waits and steps between screens. */
object AppRun {

    /** Debian's redis-server, started once per JVM on a free port of this machine (not 6379). */
    val redis: RedisServer by lazy { RedisServer.shared() }

    /** The stand-in backend, on a free port of this machine; its servers' Redis is [redis]. */
    val server: TradingServer by lazy { TradingServer(redisAddress = redis.address).start() }

    /** The setting SERVER_LIST_URL points the app at the stand-in's server list. */
    fun useStandIn() {
        // An earlier test's requests end first; their answers, for that test's screens, are dropped with the
        // screens that they would open, as a new process would never get them.
        val end = System.currentTimeMillis() + 15000
        while (runningCalls() > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
        ShadowPausedLooper.resetLoopers()
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
        AppContext.prefs().push("SERVER_LIST_URL", server.base + "/servers")
        AppContext.prefs().push("CONTENT_URL", server.base + "/content") // and CONTENT_URL at its news feeds and pages
        // A new install has no server chosen (an earlier test's background work may still have picked one).
        AppContext.prefs().push("selectedServerName", "")
    }

    /** Runs the main looper until [condition] holds (network answers arrive on it). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * From the app's start as a new user: the server list opens, the server at [server] is picked, and
     * [userName] logs in with [password]; returns the main screen once its quotes are shown.
     */
    fun loginToMain(userName: String = "demo", password: String = "demo123", server: Int = 0): MainActivity {
        useStandIn()
        val login = StartApp.launch() as LoginActivity
        val list = next(login, ServerListActivity::class.java)
        waitFor("the server list") { list.binding.serverList.adapter.count > server && !list.binding.swipeRefreshLayout.isRefreshing }
        shadowOf(list.binding.serverList).performItemClick(server)
        login.binding.autoCompleteInput.setText(userName)
        login.binding.textInput.setText(password)
        login.binding.imageView.performClick()
        waitFor("the login") { login.isFinishing }
        val main = next(login, MainActivity::class.java)
        waitFor("the quotes") { main.watchlistFragment.binding.recyclerView.childCount > 0 }
        settle()
        return main
    }

    /**
     * Runs the main looper until none of the app's requests is in flight and nothing is due on it, so that the
     * next step starts after the answers to the last (an answer that comes after a logout opens a login screen).
     */
    fun settle() = waitFor("the app's requests") { runningCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle }

    /** How many of the app's requests are in flight (ApiClient's OkHttp client). */
    private fun runningCalls(): Int {
        val client = ApiClient::class.java.getDeclaredField("httpClient").apply { isAccessible = true }
        return (client.get(null) as OkHttpClient?)?.dispatcher?.runningCallsCount() ?: 0
    }

    /** Opens the drawer of [main] and taps the item [id] as a user would. */
    fun tapDrawerItem(main: MainActivity, id: Long) {
        val slider = main.binding.slider as MaterialDrawerSliderView
        slider.drawerLayout!!.openDrawer(GravityCompat.START)
        shadowOf(Looper.getMainLooper()).idle()
        val position = slider.getPosition(id)
        assertTrue("drawer item $id is listed", position >= 0)
        val list = slider.recyclerView
        list.scrollToPosition(position)
        list.measure(list.width or (1 shl 30), list.height or (1 shl 30))
        list.layout(list.left, list.top, list.right, list.bottom)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens the symbol menu of [name] by a tap on its quotes row, as a finger would (down and up on the list,
     * over the row); answers the menu's content.
     */
    fun symbolMenu(main: MainActivity, name: String): View {
        val list = main.watchlistFragment.binding.recyclerView
        layOut(list)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { name in StartApp.visibleTexts(it) }
        touch(list, row.left + row.width / 2f, row.top + row.height / 2f)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val content = dialog.findViewById<View>(R.id.nameText).rootView
        assertEquals(name, content.findViewById<TextView>(R.id.nameText).text.toString())
        return content
    }

    /** A finger's down and up on [target] at ([x], [y]) of its own coordinates. */
    fun touch(target: View, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            target.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** Lays [view] out 1080 px wide and [height] px high, so that a list holds all its rows. */
    fun layOut(view: View, height: Int = 6000) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, height)
    }

    /** The screen that [from] started, created and resumed; it must be a [cls]. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
