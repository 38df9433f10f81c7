package com.brasavex.youngstarschool

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.network.BaseNetService
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.utils.DoubleUtils
import java.time.Duration

/**
 * Runs the app under Robolectric against a fresh stand-in server: screens are started and
 * followed as the app starts them, taps go through the views, and network answers are waited for
 * on the main looper.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: StandInServer
    /**
     * Every activity launched here, in launch order; stopAll tears them down newest first, and
     * backTo finds a screen here by identity.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        // the app's double-tap guard remembers the last tap across tests, whose clocks start alike
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(DoubleUtils, 0L)
        // A fresh server for each test, and the base URL is pointed at it before any screen is
        // launched, so no request from an earlier test's server address can leak in.
        server = StandInServer().start()
        BaseNetService.baseUrl = server.baseUrl
    }

    @After
    fun stopAll() {
        // Newest first, as a back stack unwinds. Screens already destroyed are skipped, and
        // runCatching keeps one screen throwing on teardown from stopping the rest or keeping the
        // server from being stopped.
        controllers.reversed().filter { !it.get().isDestroyed }.forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
        // The paused state lives in a static shadow, so a test that paused frames would otherwise
        // leave them paused for the next one.
        ShadowChoreographer.setPaused(false)
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        // Finished screens are destroyed before a new one starts, so the list never holds a
        // finishing screen that was not torn down.
        reap()
        return Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()
    }

    /** Destroys the screens that finished, as the system does. */
    fun reap() {
        controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /** Brings [activity] back to the front, as when the screens started over it have closed. */
    fun backTo(activity: Activity) {
        reap()
        // Throws NoSuchElementException if the activity was not launched through this class.
        controllers.first { it.get() === activity }.pause().stop().restart().resume()
        idle()
    }

    /** Starts, as the system would, the next screen that the app asked for; fails if there is none. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        idle()
        val intent = startedNext() ?: error("${from.javaClass.simpleName}: no screen was started")
        // A null component makes className null, so an implicit intent fails this check too.
        check(intent.component?.className == cls.name) { "started $intent, not ${cls.name}" }
        return launch(cls, intent)
    }

    /** Hands the result of the finished screen [next] back to [caller], as the system does. */
    fun returnResult(caller: Activity, next: Activity) {
        // The result code and intent are read from the shadow only once the screen has finished,
        // and not before.
        waitUntil("${next.javaClass.simpleName} to finish") { next.isFinishing }
        val result = shadowOf(next)
        shadowOf(caller).receiveResult(next.intent, result.resultCode, result.resultIntent)
        idle()
    }

    /** The next screen of the app's own that was started; system screens (permission requests) are passed over. */
    fun startedNext(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: return null
            // Each nextStartedActivity call consumes one intent from the queue, so skipped
            // permission requests are gone for later calls. Returns null once the queue is empty.
            if (intent.action != "android.content.pm.action.REQUEST_PERMISSIONS") return intent
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Lets the main looper run (and time pass) until [done] holds, for answers from the server.
     * With the frames paused (for screens that animate for ever), a frame passes each round.
     */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10_000, done: () -> Boolean) {
        // The timeout is measured on the wall clock, because idleFor moves only the looper's clock
        // on. The sleep gives answers from other threads real time to be posted.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // With frames paused, idle() alone would never run frame callbacks, so one frame delay
            // of looper time is advanced instead.
            if (ShadowChoreographer.isPaused()) shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()) else idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** A user's tap: time moves on first, so the app's double-tap guard lets it through. */
    fun tap(view: View) {
        // One second of looper time, so the guard sees this tap as far enough from the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // performClick returns false when no click listener is set, so a tap on a dead view fails
        // here rather than passing silently.
        check(view.performClick()) { "nothing handles a tap on $view" }
        idle()
    }

    fun type(view: TextView, text: String) {
        view.text = text
        idle()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Registers a user through the app's own API and stores the login, as the register screen does. */
    fun registeredUser(mobile: String = "13800000001", password: String = "abc123"): String {
        val api = ServiceFactory.serviceApi()
        val sign = mutableMapOf<String, String?>()
        api.sendVerifyCode(sign, mutableMapOf("mobile" to mobile)).blockingFirst()
        val login = api.register(sign, mutableMapOf("mobile" to mobile, "password" to password,
                "verifyCode" to server.verifyCode(mobile))).blockingFirst().resp!!
        UserInfo.getInstance().updateForLogin(login)
        return mobile
    }
}
