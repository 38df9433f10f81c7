package com.brasavex.youngstarschool

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.login.activity.RegisterActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start in its host (not part of the test run; see README): Robolectric runs
 * MyApplication and LauncherActivity against the stand-in server, lets the countdown run out,
 * and reports the screen the app lands on, on the first launch and on a later one.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTestBase() {
    @Test
    fun start() {
        println("stand-in server: ${server.baseUrl}")
        val register = land(RegisterActivity::class.java)
        report("first launch", register)
        // "skip" takes the user into the app, which ends the first launch
        tap(register.findViewById(syretor.com.librarybase.R.id.tvRight))
        follow(register, MainActivity::class.java)
        report("later launch", land(MainActivity::class.java))
    }

    private fun <T : Activity> land(expected: Class<T>): T {
        val launcher = launch(LauncherActivity::class.java)
        // The launcher finishes itself once its countdown runs out; the wait gives up after 6,000
        // ms.
        waitUntil("the countdown", 6_000) { launcher.isFinishing }
        return follow(launcher, expected)
    }

    private fun report(name: String, screen: Activity) {
        idle()
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            // A hidden view hides its whole subtree, so only what the user can see is reported.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        val root = screen.window.decorView
        collect(root)
        println("$name: ${screen.javaClass.simpleName} shows $texts")
        // Drawing can fail, for example createBitmap throws on a zero-sized window; then the texts
        // are still printed but no screenshot is saved.
        val shot = runCatching {
            Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        }.getOrNull() ?: return
        // Named after the screen's class, so a later run that lands on the same screen overwrites
        // the file.
        val file = File("target/start-${screen.javaClass.simpleName}.png")
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("$name: screenshot ${file.path}")
    }
}
