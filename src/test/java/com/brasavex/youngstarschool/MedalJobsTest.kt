/*
 * Runs the medal screens against the test server. Helpers call the app's service API directly to
 * add tasks, clock in, pay for courses and collect medals. The tests then launch the medal detail,
 * more-medals and medal-book screens and check what they show and where their rows lead. The
 * screens read the server state that the API calls set up, so each test builds its data first and
 * launches a screen after. Each API call blocks on its first emission and unwraps resp with !!, so
 * a missing answer fails the test with a null-pointer error rather than a failed assertion.
 */
package com.brasavex.youngstarschool

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.brasavex.youngstarschool.business.home.activity.GetMedalDialogActivity
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.mascot.activity.ProgramDetailActivity
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity
import com.brasavex.youngstarschool.business.study.activity.MedalDetailActivity
import com.brasavex.youngstarschool.business.study.activity.MedalVolumeActivity
import com.brasavex.youngstarschool.business.study.activity.MoreMedalActivity
import com.brasavex.youngstarschool.business.study.activity.TaskDetailActivity
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.MoreMedalItemVo
import syretor.com.librarybase.network.bean.MoreMedalsBean
import syretor.com.librarybase.network.bean.ObtainMedalVo

class MedalJobsTest : AppTestBase() {
    /**
     * Declared with a getter, so every use calls ServiceFactory.serviceApi() again instead of
     * keeping the first instance it got.
     */
    private val api get() = ServiceFactory.serviceApi()
    /**
     * The signing map passed as the first argument of every API call. It is built fresh on each
     * call, so it carries the token UserInfo holds at that moment, such as the one userWithChild
     * leaves.
     */
    private fun sign() = mutableMapOf<String, String?>("token" to UserInfo.getInstance().token)
    /**
     * Parameters keyed to the current child: studentId goes in first, then the given pairs. putAll
     * overwrites duplicate keys, so a studentId pair passed here would replace the current child's
     * id.
     */
    private fun kid(vararg fields: Pair<String, String>) =
            mutableMapOf<String, String?>("studentId" to UserInfo.getInstance().currentStudentId).apply { putAll(fields) }

    /** Punches the task through the API on as many days as it takes, then collects its medal. */
    private fun earnByTask(medalId: String, taskId: String, days: Int) {
        // The task is added first so that getTaskInfo below has the child's copy of it to return;
        // that copy's studentTaskId is what every clock-in names.
        addTask(medalId, taskId)
        val ids = kid("medalId" to medalId, "taskId" to taskId)
        val studentTaskId = api.getTaskInfo(sign(), ids).blockingFirst().resp!!.studentTaskInfoVo!!.studentTaskId!!
        // Day 0 clocks in on the server's current day, and each later day first moves the server
        // on by one day. With days = 3 there are clock-ins on three days in a row, with messages
        // numbered 第1天 to 第3天.
        repeat(days) { day ->
            if (day > 0) server.passDays(1)
            api.clock(sign(), kid("studentTaskId" to studentTaskId, "clockMessage" to "第${day + 1}天",
                    "clockImages" to server.baseUrl + "files/catalogue/day.png")).blockingFirst().resp!!
        }
        // After the last clock-in, the medal is claimed the same way collect claims any medal.
        collect(medalId)
    }

    private fun collect(medalId: String) {
        // Looks for the child's medal record among the tasks listed with taskStatus 2. If it is
        // not there, it falls back to the medal list in userStudentInfo; collect("M2") after a
        // paid order takes that path. Then it claims the medal with obtainMedal.
        val done = api.myTaskList(sign(), mutableMapOf("taskStatus" to "2", "lastCreateTime" to "")).blockingFirst().resp!!
        // firstOrNull plus ?: picks the fallback when no listed task has this medalId. The first()
        // in the fallback throws if the medal is in neither list.
        val medal = done.myTaskVoList!!.firstOrNull { it.medalId == medalId }?.studentMedalId
                ?: api.userStudentInfo(sign(), mutableMapOf("cityCode" to "")).blockingFirst().resp!!
                        .indexMedalVoList!!.first { it.medalId == medalId }.studentMedalId
        api.obtainMedal(sign(), mutableMapOf("studentMedalId" to medal)).blockingFirst().resp!!
    }

    /**
     * Returns the detail screen only once tvMedalName has text, which shows that the medal's
     * answer has been bound to the views.
     */
    private fun medal(medalId: String) = launch(MedalDetailActivity::class.java, Intent().putExtra("medalId", medalId)).also { d ->
        waitUntil("the medal") { d.findViewById<TextView>(R.id.tvMedalName).text.isNotEmpty() }
    }

    /**
     * Returns the children currently attached to the RecyclerView, in layout order. Rows that are
     * not laid out are left out, so this only suits short lists.
     */
    private fun rows(a: android.app.Activity, id: Int) = a.findViewById<RecyclerView>(id).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }

    @Test
    fun medalDetailShowsIntroRecordAndConditions() {
        // One day of task T1 earns M5. The test then looks at M8, which needs two medals, and
        // later at M1, whose condition is a course.
        userWithChild()
        earnByTask("M5", "T1", 1)

        // not earned: its conditions, each row leading to the medal it asks for
        val star = medal("M8")
        assertEquals("全能之星", star.findViewById<TextView>(R.id.tvMedalName).text.toString())
        assertEquals("同时获得「小画家」和「阅读之星」勋章。", star.findViewById<TextView>(R.id.tvMedalIntroduce).text.toString())
        // The record block stays hidden while the medal is not earned. The condition text counts 1
        // of 2 done because M5, 阅读之星, was earned above.
        assertEquals(View.GONE, star.findViewById<View>(R.id.llGetRecord).visibility)
        assertEquals("已完成1/2项：获得「小画家」勋章，获得「阅读之星」勋章", star.findViewById<TextView>(R.id.tvMyGetWayInfo).text.toString())
        // single() fails unless exactly one condition row mentions 阅读之星, the medal M5 earned
        // above.
        val reading = rows(star, R.id.rvMedalDetail).single { "阅读之星" in texts(it) }
        tap(reading)

        // earned: the record, and "see my medal" shows it again
        val detail = follow(star, MedalDetailActivity::class.java)
        // An earned medal shows its record block once its detail has loaded.
        waitUntil("the record") { detail.findViewById<View>(R.id.llGetRecord).visibility == View.VISIBLE }
        tap(detail.findViewById(R.id.tvSeeMyMedal))
        // The started intent is read without launching it, so the medal dialog is checked only by
        // its class name and its ObtainMedalVo extra.
        val shown = startedNext()!!
        assertEquals(GetMedalDialogActivity::class.java.name, shown.component!!.className)
        assertEquals("阅读之星", (shown.getSerializableExtra("obtainMedalVo") as ObtainMedalVo).medalName)
        // The earned medal's only condition row leads to the task behind it, passing on both the
        // medal id and the task id.
        tap(rows(detail, R.id.rvMedalDetail).single())
        val task = follow(detail, TaskDetailActivity::class.java)
        assertEquals(listOf("M5", "T1"), listOf(task.intent.getStringExtra("medalId"), task.intent.getStringExtra("taskId")))

        // a course condition opens the course; enrolled, it shows the lesson progress
        server.markPaid(api.createOrder(sign(), kid("classId" to "CL101", "trueAmount" to "1280.00")).blockingFirst().resp!!.orderId!!)
        // With the CL101 order paid, M1's single condition row shows lesson progress matching
        // 学习进度:<digit>/6 and opens that course.
        val painter = medal("M1")
        assertTrue(texts(rows(painter, R.id.rvMedalDetail).single()).any { it.matches(Regex("学习进度:\\d/6")) })
        tap(rows(painter, R.id.rvMedalDetail).single())
        assertEquals("CL101", follow(painter, CourseDetailActivity::class.java).intent.getStringExtra("classId"))
    }

    @Test
    fun moreMedalsPagesEditsDeletesAndChangesProgram() {
        // One plan and two tasks are set up. The screen first loads three entries, and each pull
        // adds one medal row (type 1), up to five.
        userWithChild()
        api.addPlan(sign(), kid("planId" to "PL1")).blockingFirst().resp!!
        addTask("M7", "T3")
        addTask("M9", "T4")
        val more = launch(MoreMedalActivity::class.java)
        val list = more.findViewById<RecyclerView>(R.id.rvMoreMedal)
        waitUntil("the medals") { more.itemBeans.size == 3 }
        pullUp(more.findViewById(R.id.refreshLayoutMoreMedal))
        waitUntil("page 2") { more.itemBeans.count { it.type == 1 } == 4 }
        pullUp(more.findViewById(R.id.refreshLayoutMoreMedal))
        waitUntil("page 3") { more.itemBeans.count { it.type == 1 } == 5 }
        // Entries with an itemVo map to their medalId and the others to their title. The list
        // holds the plan header, its three medals, an entry with an empty title, the 其他勋章 header,
        // then M9 before M7, the reverse of the order the tasks were added.
        assertEquals(listOf("艺术启蒙计划", "M1", "M5", "M6", "", "其他勋章", "M9", "M7"),
                more.itemBeans.map { it.itemVo?.medalId ?: it.title })

        // edit mode: plan medals can't go, the others can, through the dialog
        tap(more.findViewById(R.id.tvRight))
        // tvRight switches the screen to edit mode, and the title shows it.
        assertEquals("编辑勋章", more.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The row is fetched by the index of M9 in itemBeans, so it matches the data even though
        // headers sit between the medals.
        val running = rowAt(list, more.itemBeans.indexOfFirst { it.itemVo?.medalId == "M9" })
        assertEquals("删除", running.findViewById<TextView>(R.id.tvEditMoreMedalItem).text.toString())
        tap(running.findViewById(R.id.tvEditMoreMedalItem))
        // The delete goes through the dialog's confirm button. The wait covers the round trip
        // before M9 leaves itemBeans.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDeleteConfirm))
        waitUntil("the delete") { more.itemBeans.none { it.itemVo?.medalId == "M9" } }
        assertEquals("已删除", lastToast())

        // the plan's header leads to the plan
        tap(rowAt(list, 0).findViewById(R.id.tvChangeProgram))
        // Row 0 is the plan header, and its change-program link opens the detail of PL1.
        val plan = follow(more, ProgramDetailActivity::class.java)
        assertEquals("PL1", plan.intent.getStringExtra("planId"))

        // medals that come without a plan name share one group
        val vo = MoreMedalItemVo(null, "M9", "", "", "", 0, 1, 0, "", "")
        // setNewData is fed directly. An empty plan name with two medals gives one header (type 0)
        // and then both medals (type 1), not one header per medal.
        more.setNewData(MoreMedalsBean("", listOf(vo, vo.copy(medalId = "M7")), 0, "PL1", 1))
        assertEquals(listOf(0, 1, 1), more.itemBeans.map { it.type })
    }

    @Test
    fun medalBookFromMineGroupsByCategoryAndPages() {
        // Three medals are earned three ways: a one-day task, a three-day task, and a paid CL201
        // order whose medal M2 is claimed directly.
        userWithChild()
        earnByTask("M5", "T1", 1)
        earnByTask("M6", "T2", 3)
        val order = api.createOrder(sign(), kid("classId" to "CL201", "trueAmount" to "980.00")).blockingFirst().resp!!
        server.markPaid(order.orderId!!)
        collect("M2")

        // The tag extra starts MainActivity on the mine tab, so llMedalBook is on screen to tap.
        val main = launch(MainActivity::class.java, Intent().putExtra("tag", NavigationBar.TAG_MINE))
        tap(main.findViewById(R.id.llMedalBook))
        val book = follow(main, MedalVolumeActivity::class.java)
        waitUntil("the book") { book.itemBeanList.isNotEmpty() }
        assertEquals("小明的勋章册", book.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The count of 3 matches the three medals earned above.
        assertEquals("已获得3枚勋章", book.findViewById<TextView>(R.id.tvGetNum).text.toString())
        pullUp(book.findViewById(R.id.refreshLayoutMedalVolume))
        // After one pull the book holds five entries: two category headers and three medals. M2 is
        // under 课程勋章, and the two task medals are under 习惯勋章.
        waitUntil("page 2") { book.itemBeanList.size == 5 }
        assertEquals(listOf("课程勋章", "小小音乐家", "习惯勋章", "早起达人", "阅读之星"),
                book.itemBeanList.map { it.itemInfo?.medalName ?: it.title })

        val list = book.findViewById<RecyclerView>(R.id.rvMedalVolume)
        tap(rowAt(list, 0)) // a category header opens nothing
        assertNull(startedNext())
        // Row 1, the first medal under the course header, opens its detail with M2.
        tap(rowAt(list, 1))
        assertEquals("M2", follow(book, MedalDetailActivity::class.java).intent.getStringExtra("medalId"))
    }
}
