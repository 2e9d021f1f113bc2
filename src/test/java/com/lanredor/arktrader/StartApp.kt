package com.lanredor.arktrader

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.feeds
import java.io.File

/**
 * Starts the app as Android does, under Robolectric: the manifest's Application, then its launcher
 * activity, with the stand-in trading backend (stubs/server) serving on this machine. Prints the first screen's visible texts and writes its screenshot to target/start-screen.png.
 * The README's start command runs it; the tests start the app through [launch].
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // Redis on its default port 6379 (a Redis already answering there is used; when something else holds
        // the port, a free one).
        val redis = standin.RedisServer(6379).let { if (it.isRunning()) it else runCatching { it.start() }.getOrElse { standin.RedisServer.shared() } }
        println("Redis: " + redis.address)
        // The stand-in backend at the address the setting SERVER_LIST_URL gives by default; it ticks prices each second
        // while the app runs.
        val server = standin.TradingServer(port = 8085, redisAddress = redis.address).start()
        server.feeds.startTicks()
        println("Stand-in backend: " + server.base)
        val activity = launch()
        println("Screen: " + activity.javaClass.name)
        visibleTexts(activity.window.decorView).forEach { println("  " + it) }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
        server.feeds.stopTicks()
    }

    companion object {
        /** The launcher activity of the manifest, created, started and resumed. */
        fun launch(): Activity {
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(cls, intent).setup().get()
        }

        /** The text, or else the hint, of each shown TextView under [view]. */
        fun visibleTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotEmpty() }
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
