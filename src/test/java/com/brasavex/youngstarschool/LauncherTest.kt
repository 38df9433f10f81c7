package com.brasavex.youngstarschool

import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.home.fragment.MainHomeFragment
import com.brasavex.youngstarschool.business.login.activity.RegisterActivity
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import syretor.com.librarybase.utils.SPUtils

/**
 * Checks the launcher's countdown and its routing on first and later launches.
 */
class LauncherTest : AppTestBase() {

    @Test
    fun firstLaunchOpensRegisterThenLaterLaunchesOpenHome() {
        val launcher = launch(LauncherActivity::class.java)
        // the 3-second countdown runs out by itself
        waitUntil("the countdown", 6_000) { launcher.isFinishing }
        val register = follow(launcher, RegisterActivity::class.java)
        assertTrue(register.intent.getBooleanExtra("isForLauncher", false))

        // "skip" on the first launch goes on to the main screen, which ends the first launch
        tap(register.findViewById(syretor.com.librarybase.R.id.tvRight))
        follow(register, MainActivity::class.java)
        // Reaching the main screen stores isFirstLaunch as false.
        assertEquals(false, SPUtils.get("isFirstLaunch", true))

        val again = launch(LauncherActivity::class.java)
        tap(again.findViewById(R.id.tvCountDown))
        val home = follow(again, MainActivity::class.java)
        assertEquals(NavigationBar.TAG_HOME, home.intent.getStringExtra("tag"))
        assertTrue(home.supportFragmentManager.fragments.any { it is MainHomeFragment && it.isVisible })
    }

    // Back from the background, the countdown runs its three seconds again
    @Test
    fun countdownStartsOverWhenTheLauncherReturns() {
        val launcher = launch(LauncherActivity::class.java)
        // Real time passes here. Two seconds of the three have gone when the launcher returns and
        // starts over.
        Thread.sleep(2_000)
        backTo(launcher)
        // 2000 + 1600 ms is past the first countdown's 3000 ms end, but the new one should end
        // near 5000 ms.
        Thread.sleep(1_600) // past the first countdown's end
        // Runs any finish the old countdown left pending, so a stale one would show.
        idle()
        assertFalse(launcher.isFinishing)
        waitUntil("the new countdown", 6_000) { launcher.isFinishing }
    }
}
