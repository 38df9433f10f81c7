package com.brasavex.youngstarschool

import android.content.Intent
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import syretor.com.librarybase.utils.SPUtils

class AccountJobsTest : AppTestBase() {

    @Test
    fun launchPassesPushLinkOnToItsScreen() {
        SPUtils.save("isFirstLaunch", false)
        val launcher = launch(LauncherActivity::class.java,
                Intent(Intent.ACTION_MAIN).putExtra("push", "yss://course?classId=CL101"))
        tap(launcher.findViewById(R.id.tvCountDown))
        val main = follow(launcher, MainActivity::class.java)
        val course = follow(main, CourseDetailActivity::class.java)
        assertEquals("CL101", course.intent.getStringExtra("classId"))
    }
}
