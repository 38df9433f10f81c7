package com.brasavex.youngstarschool

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.brasavex.youngstarschool.business.address.activity.AddressSelectionActivity
import com.brasavex.youngstarschool.business.home.activity.GetMedalDialogActivity
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.home.fragment.HotCourseFragment
import com.brasavex.youngstarschool.business.home.fragment.HotMedalFragment
import com.brasavex.youngstarschool.business.home.fragment.MainHomeFragment
import com.brasavex.youngstarschool.business.login.activity.CompleteStudentInfoActivity
import com.brasavex.youngstarschool.business.login.activity.LoginActivity
import com.brasavex.youngstarschool.business.mascot.activity.MascotActivity
import com.brasavex.youngstarschool.business.message.activity.MessageActivity
import com.brasavex.youngstarschool.business.message.fragment.MessageFragment
import com.brasavex.youngstarschool.business.mine.activity.MyInformationActivity
import com.brasavex.youngstarschool.business.mine.activity.SettingsActivity
import com.brasavex.youngstarschool.business.mine.activity.StudentInformationActivity
import com.brasavex.youngstarschool.business.mine.fragment.MainMineFragment
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity
import com.brasavex.youngstarschool.business.study.activity.CourseOrderListActivity
import com.brasavex.youngstarschool.business.study.activity.MedalDetailActivity
import com.brasavex.youngstarschool.business.study.activity.MedalVolumeActivity
import com.brasavex.youngstarschool.business.study.activity.MoreMedalActivity
import com.brasavex.youngstarschool.business.study.fragment.MainStudyFragment
import com.brasavex.youngstarschool.customViews.MedalView
import com.google.gson.Gson
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTTransmitMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.network.bean.IndexMedalVo
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.utils.SPUtils
import java.time.Duration

/**
 * Robolectric tests for the home, message, push and mine screens, run against the server set up by
 * AppTestBase. Each test builds its own login, child and order state.
 */
class HomeJobsTest : AppTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The token is read at call time, so this must be called after registeredUser() has stored a
     * login.
     */
    private fun sign() = mutableMapOf<String, String?>("token" to UserInfo.getInstance().token)

    /** A registered user with a child, stored as the app stores them after adding one. */
    private fun userWithChild(): String {
        // Sets the current student id and nickname the way the app does after adding a child. Home
        // and the medal screens read both, so this must happen before launching them.
        registeredUser()
        val kid = ServiceFactory.serviceApi().addChild(sign(), mutableMapOf("nickName" to "小明", "birthday" to "2018-5-6", "gender" to "1"))
                .blockingFirst().resp!!
        UserInfo.getInstance().currentStudentId = kid.studentId
        UserInfo.getInstance().currentStudentNickName = "小明"
        return kid.studentId!!
    }

    /** The child enrolled in class [classId] (ordered and paid), which makes the course's medal receivable. */
    private fun enrol(studentId: String, classId: String, price: String) {
        // Creating the order is not enough on its own. markPaid must return true before the
        // class's medal becomes receivable.
        val order = ServiceFactory.serviceApi().createOrder(sign(), mutableMapOf("studentId" to studentId, "classId" to classId, "trueAmount" to price))
                .blockingFirst().resp!!
        assertTrue(server.markPaid(order.orderId!!))
    }

    /**
     * The "tag" extra picks which tab MainActivity shows first, for example "home" or "mine".
     */
    private fun main(tag: String): MainActivity =
            launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("tag", tag))

    /**
     * Returns the first fragment of type T. It throws if none is attached, and the receiver must
     * be a MainActivity.
     */
    private inline fun <reified T> Activity.fragment(): T = (this as MainActivity).supportFragmentManager.fragments.first { it is T } as T

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only visible MedalViews are counted, so unused slots drop out. Names come back in the order
     * of the ids given.
     */
    private fun medalNames(v: View, vararg ids: Int) = ids.map { v.findViewById<MedalView>(it) }.filter { it.visibility == View.VISIBLE }
            .map { it.text(R.id.tvMedalName) }

    /** The screen the app asked for next, with the extra [key] (if given). */
    private fun opened(cls: Class<*>, key: String? = null, value: String? = null) {
        // Checks the next started intent's target class. With a key, that extra must equal value;
        // a missing extra reads as null.
        val next = startedNext()
        assertEquals(cls.name, next?.component?.className)
        if (key != null) assertEquals(value, next!!.getStringExtra(key))
    }

    /**
     * Covers laid-out children only, not every adapter item. Rows scrolled off screen are absent.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    @Test
    fun homeShowsChildCityMedalsBannersAndHotListsAndOpensTheirScreens() {
        userWithChild()
        val main = main("home")
        val v = main.fragment<MainHomeFragment>().requireView()
        waitUntil("the child") { v.text(R.id.tvBabyName) == "小明" }
        assertEquals("杭州", v.text(R.id.tvCurrentCityName))
        assertEquals(listOf("小画家", "阅读之星", "全能之星", "更多勋章"), medalNames(v, R.id.medal1For4, R.id.medal2For4, R.id.medal3For4, R.id.medal4For4))
        assertEquals("每日打卡", v.findViewById<View>(R.id.llLeftFloatBox).text(R.id.tvFloatName))
        val banners = v.findViewById<RecyclerView>(R.id.rvHomeTop)
        waitUntil("the banners") { banners.childCount == 2 }
        val home = main.fragment<MainHomeFragment>()
        val medals = (home.childFragmentManager.fragments.first { it is HotMedalFragment } as HotMedalFragment).requireView()
                .findViewById<RecyclerView>(R.id.rvHotMedal)
        val courses = (home.childFragmentManager.fragments.first { it is HotCourseFragment } as HotCourseFragment).requireView()
                .findViewById<RecyclerView>(R.id.rvHotCourse)
        // The adapter can hold its three items before any row is laid out, so both counts are
        // awaited.
        waitUntil("the hot lists") { courses.adapter?.itemCount == 3 && courses.childCount > 0 } // the rows that fit are laid out
        assertEquals(listOf("小画家", "阅读之星", "全能之星"), rows(medals).map { it.text(R.id.tvMedalName) })

        // the first speech popup comes after its interval, with the child's name
        val popup = v.findViewById<View>(R.id.llHomeTopPopu)
        // Advances the clock one second at a time, for up to 12 seconds, and stops once the popup
        // shows. This way the test never runs past the first popup.
        repeat(12) { if (popup.visibility != View.VISIBLE) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertEquals(View.VISIBLE, popup.visibility)
        assertEquals("小明，欢迎来到小星星学堂！", v.text(R.id.tvMsgHomeTopPopu))

        tap(banners.getChildAt(0))
        opened(CourseDetailActivity::class.java, "classId", "CL101")
        tap(courses.getChildAt(0))
        opened(CourseDetailActivity::class.java, "classId", "CL101")
        tap(medals.getChildAt(1))
        opened(MedalDetailActivity::class.java, "medalId", "M5")
        tap(v.findViewById(R.id.medal1For4))
        opened(MedalDetailActivity::class.java, "medalId", "M1")
        tap(v.findViewById(R.id.medal4For4))
        opened(MoreMedalActivity::class.java)
        tap(v.findViewById(R.id.ivMascot))
        opened(MascotActivity::class.java)
        tap(v.findViewById(R.id.ivHeadImg))
        opened(StudentInformationActivity::class.java)

        // a medal bound twice keeps one float animation: the first one stops
        val medal = v.findViewById<MedalView>(R.id.medal1For4)
        // Parsing "{}" gives an IndexMedalVo with every field at its default, which is enough to
        // bind the view.
        val vo = Gson().fromJson("{}", IndexMedalVo::class.java)
        medal.setData(vo)
        // Keeps the first animator so the test can check that the second setData stopped it.
        val float = medal.translationYAnim!!
        medal.setData(vo)
        assertFalse(float.isStarted)
    }

    @Test
    fun collectingAMedalOnHomeShowsItThenWearsIt() {
        // the glow round a medal to collect loops for ever: frames run only as the clock moves on
        ShadowChoreographer.setPaused(true)
        val kid = userWithChild()
        enrol(kid, "CL101", "1280.00") // 小画家 can now be collected
        val main = main("home")
        val v = main.fragment<MainHomeFragment>().requireView()
        val medal = v.findViewById<MedalView>(R.id.medal1For3) // the one medal worked on, and "more"
        waitUntil("the medal to collect") { medal.text(R.id.tvMedalName) == app.getString(R.string.obtain_medal) }
        tap(medal)
        var request: Intent? = null
        // waitUntil polls, so the intent is captured inside the lambda once the app has asked for
        // the dialog.
        waitUntil("the medal collected") { request = startedNext(); request != null }
        // The dialog is started by hand from the captured intent.
        val dialog = launch(GetMedalDialogActivity::class.java, request)
        assertEquals("小画家", dialog.window.decorView.text(R.id.tvMedalName))
        // Collecting stores the worn medal as JSON under "withMedal" plus the student id.
        assertTrue(SPUtils.get("withMedal$kid", "").toString().contains("\"medalId\":\"M1\""))

        tap(dialog.findViewById(R.id.ivBack))
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode) // set as it finishes, not later
        reap()
        // Delivers the dialog's RESULT_OK to the main screen, which starts the fly-to-icon step.
        returnResult(main, dialog)
        // the medal flies to the worn-medal icon, then home reloads: none left to work on, so the hot medals not yet won
        waitUntil("home reloaded") { medalNames(v, R.id.medal1For3, R.id.medal2For3, R.id.medal3For3) == listOf("阅读之星", "全能之星", "更多勋章") }
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.ivWithMedalIcon).visibility)
    }

    // The header when logged out, and when logged in without a child
    @Test
    fun homeHeaderLeadsToLoginThenToAddingAChild() {
        val main = main("home")
        val v = main.fragment<MainHomeFragment>().requireView()
        // Waits for the city first, so the login text is read only after the page has loaded.
        waitUntil("the home page") { v.text(R.id.tvCurrentCityName) == "杭州" }
        assertEquals(app.getString(R.string.click_login), v.text(R.id.tvGoLogin))
        tap(v.findViewById(R.id.tvGoLogin))
        opened(LoginActivity::class.java)

        // The login is stored while home stays open. The header only changes to "add child" once
        // home is returned to.
        registeredUser()
        backTo(main)
        assertEquals(app.getString(R.string.add_child), v.text(R.id.tvGoLogin))
        tap(v.findViewById(R.id.tvGoLogin))
        opened(CompleteStudentInfoActivity::class.java)
        tap(v.findViewById(R.id.ivMascot))
        opened(CompleteStudentInfoActivity::class.java)
    }

    @Test
    fun switchingCityReloadsHomeForTheNewCity() {
        userWithChild()
        val main = main("home")
        val home = main.fragment<MainHomeFragment>()
        val v = home.requireView()
        waitUntil("the home page") { v.text(R.id.tvCurrentCityName) == "杭州" }
        tap(v.findViewById(R.id.llSite))
        val pick = follow(main, AddressSelectionActivity::class.java)
        val grid = pick.findViewById<RecyclerView>(R.id.rvCity)
        // The three cities from the server, with 上海 at index 1.
        waitUntil("the cities") { grid.childCount == 3 }
        assertEquals("上海", grid.getChildAt(1).text(R.id.tvCityName))
        tap(grid.getChildAt(1))
        // tvRight in the library title bar saves the picked city.
        tap(pick.findViewById(syretor.com.librarybase.R.id.tvRight))
        waitUntil("the switch") { pick.isFinishing }
        assertEquals("已切换到上海", lastToast())
        assertEquals("310000", UserInfo.getInstance().cityCode)

        backTo(main)
        waitUntil("home in 上海") { v.text(R.id.tvCurrentCityName) == "上海" }
        // Reads the adapter's data rather than the rows, so courses outside the visible area still
        // count.
        val courses = (home.childFragmentManager.fragments.first { it is HotCourseFragment } as HotCourseFragment).hotCourseRvAdapter
        waitUntil("上海's courses") { courses.data.map { it.courseName } == listOf("少儿创意绘画", "少儿篮球训练") }
    }

    // No city could be picked (the list did not load): saving asks for one
    @Test
    fun savingWithNoCityPickedAsksForOne() {
        // Stopped before launch, so the city list never loads and nothing can be picked.
        server.stop()
        val pick = launch(AddressSelectionActivity::class.java)
        idle()
        tap(pick.findViewById(syretor.com.librarybase.R.id.tvRight))
        assertEquals(app.getString(R.string.please_select_city), lastToast())
        // A failed save leaves the screen open.
        assertTrue(!pick.isFinishing)
    }

    @Test
    fun messagesShowPerTypeWithBadgesPageAndOpenTheirLinksWhenRead() {
        val kid = userWithChild()
        enrol(kid, "CL101", "1280.00") // a third class message, linking to the course
        val screen = launch(MessageActivity::class.java, Intent(app, MessageActivity::class.java).putExtra("tag", "0"))
        // The class-message page is the fragment whose "messageType" argument is "0".
        val page = screen.supportFragmentManager.fragments.first { it.arguments?.getString("messageType") == "0" } as MessageFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvClassMessage)
        val badges = listOf(R.id.ivPointTabClassMsg, R.id.ivPointTabSystemMsg).map { screen.findViewById<View>(it) }
        // each type's page answers on its own
        waitUntil("the class messages and both badges") { list.childCount == 2 && badges.all { it.visibility == View.VISIBLE } }
        assertEquals("报名成功", list.getChildAt(0).text(R.id.tvMsgTitle))

        // Pulling up loads one more page, taking the list from 2 rows to 3.
        pullUp(page.requireView().findViewById(R.id.refreshLayoutMessage))
        waitUntil("the next page") { list.childCount == 3 }

        tap(list.getChildAt(0))
        opened(CourseDetailActivity::class.java, "classId", "CL101")
        // A read message hides its new-message mark with INVISIBLE.
        waitUntil("the message read") { list.getChildAt(0).findViewById<View>(R.id.ivNewMsgTip).visibility == View.INVISIBLE }
    }

    @Test
    fun pushMessagePostsANotificationThatOpensItsLinkOrTheLauncher() {
        // Marks the first launch as done, so the launcher skips the first-launch path this test
        // does not follow.
        SPUtils.save("isFirstLaunch", false)
        val launcher = launch(LauncherActivity::class.java) // registers the push intent service
        launcher.finish()
        reap()
        // Delivers a raw payload as the push SDK would, with fixed ids "m" and "t".
        fun push(json: String) = PushManager.getInstance().deliverTransmitMessage(app, GTTransmitMessage(json.toByteArray(), "m", "t"))
        push("not json") // posts nothing
        push("""{"title":"上课提醒","desc":"明天9点上课","push":"yss://course?classId=CL101"}""")
        push("""{"title":"新消息","desc":"快来看看"}""")

        val notes = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(2, notes.size)
        // Sorting on a Boolean puts false first, so the "上课提醒" note comes first. Destructuring
        // relies on the size of 2 asserted above.
        val (link, plain) = notes.sortedBy { it.extras.getString(Notification.EXTRA_TITLE) != "上课提醒" }
        assertEquals("notification_message", link.channelId)
        assertEquals("明天9点上课", link.extras.getString(Notification.EXTRA_TEXT))
        val open = shadowOf(link.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("yss://course?classId=CL101", open.dataString)
        // A payload without a "push" link opens the launcher instead.
        assertEquals(LauncherActivity::class.java.name, shadowOf(plain.contentIntent).savedIntent.component?.className)

        // the system resolves the app link to the launcher, which routes it as a push
        val target = app.packageManager.resolveActivity(open, 0)!!.activityInfo
        assertEquals(LauncherActivity::class.java.name, target.name)
        // Intent(open) keeps the action and data. setClassName pins it to the resolved activity.
        val opened = launch(LauncherActivity::class.java, Intent(open).setClassName(target.packageName, target.name))
        // Tapping the countdown skips the wait.
        tap(opened.findViewById(R.id.tvCountDown))
        val main = follow(opened, MainActivity::class.java)
        assertEquals("CL101", follow(main, CourseDetailActivity::class.java).intent.getStringExtra("classId"))
    }

    @Test
    fun mineTabShowsTheUserAndOpensItsScreens() {
        registeredUser("13800000002")
        val main = main("mine")
        val v = main.fragment<MainMineFragment>().requireView()
        waitUntil("the user") { v.text(R.id.tvNickName) == "用户0002" }
        assertEquals("13800000002", v.text(R.id.tvMobileNum))
        val screens = listOf(R.id.tvNickName to MyInformationActivity::class.java, R.id.llMyInformation to MyInformationActivity::class.java,
                R.id.llMyOrder to CourseOrderListActivity::class.java, R.id.llMedalBook to MedalVolumeActivity::class.java,
                R.id.llMessage to MessageActivity::class.java, R.id.llSettings to SettingsActivity::class.java)
        // Each tap must start its own screen. opened() checks them one at a time in list order.
        for ((id, screen) in screens) {
            tap(v.findViewById(id))
            opened(screen)
        }
    }

    // Logged out, the rows lead to login (settings still open)
    @Test
    fun loggedOutMineTabLeadsToLogin() {
        val main = main("mine")
        val v = main.fragment<MainMineFragment>().requireView()
        assertEquals(app.getString(R.string.click_login), v.text(R.id.tvNickName))
        tap(v.findViewById(R.id.tvNickName))
        opened(LoginActivity::class.java)
        tap(v.findViewById(R.id.llMessage))
        opened(LoginActivity::class.java)
        tap(v.findViewById(R.id.llSettings))
        opened(SettingsActivity::class.java)
    }

    // The main screen recreated (rotation, restore) switches between the tabs it restored
    @Test
    fun recreatedMainSwitchesTheRestoredTabs() {
        // Built by hand, so the fragments come back from saved state rather than being added
        // fresh.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().recreate()
        // A new intent with tag "study" must leave only the study fragment visible, not the
        // restored one as well.
        screen.newIntent(Intent(app, MainActivity::class.java).putExtra("tag", "study"))
        assertEquals(listOf(MainStudyFragment::class.java), screen.get().supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass })
        // This controller was not created by launch(), so it is torn down here.
        screen.pause().stop().destroy()
    }
}
