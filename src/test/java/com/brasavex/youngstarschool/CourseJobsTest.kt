package com.brasavex.youngstarschool

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity
import com.brasavex.youngstarschool.business.study.activity.CourseScreenActivity
import com.brasavex.youngstarschool.business.study.activity.TaskDetailActivity
import com.brasavex.youngstarschool.business.study.fragment.MainStudyFragment
import com.brasavex.youngstarschool.business.study.fragment.StudyChildFragment
import com.brasavex.youngstarschool.business.study.fragment.StudyCourseFragment
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar
import com.haibin.calendarview.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.request.NetRequest
import java.time.LocalDate

class CourseJobsTest : AppTestBase() {

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Orders and pays for the class through the app's API, as the sign-up and pay jobs do. */
    private fun enrol(classId: String, price: String) {
        val request = NetRequest().put("studentId", UserInfo.getInstance().currentStudentId).put("classId", classId).put("trueAmount", price)
        server.markPaid(ServiceFactory.serviceApi().createOrder(request.apiSign, request.apiParams).blockingFirst().resp!!.orderId!!)
    }

    private fun addTask(taskId: String) {
        val request = NetRequest().put("studentId", UserInfo.getInstance().currentStudentId).put("taskId", taskId)
        ServiceFactory.serviceApi().addTask(request.apiSign, request.apiParams).blockingFirst()
    }

    private fun studyTab(): Pair<MainActivity, MainStudyFragment> {
        val main = launch(MainActivity::class.java, Intent().putExtra("tag", NavigationBar.TAG_STUDY))
        return main to main.supportFragmentManager.fragments.first { it is MainStudyFragment } as MainStudyFragment
    }

    private inline fun <reified T : Fragment> MainStudyFragment.page(): T = childFragmentManager.fragments.first { it is T } as T

    /** The day cell of [day] in the calendar's shown month. */
    private fun dayCell(calendar: CalendarView, day: Int): View {
        val cells = mutableListOf<View>()
        fun walk(v: View) { if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } else cells += v }
        walk(calendar)
        return cells.first { it.tag == day }
    }

    /** The content of the popup window shown last over [activity]. */
    private fun popup(activity: Activity): View = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.last()

    /** A finger pulling [v] up, as for "load more". */
    private fun pullUp(v: View) {
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        val y = v.height - 10f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600f, 0))
        idle()
    }

    @Test
    fun studyCalendarShowsTheDaysLessonsAndTasks() {
        userWithChild()
        enrol("CL101", "1280.00") // lessons on day 0 (today) and every 7 days
        addTask("T3")
        val (main, study) = studyTab()
        val child = study.page<StudyChildFragment>()
        val rv = child.view!!.findViewById<RecyclerView>(R.id.rvStudyChild)
        waitUntil("today's lessons") { child.courseAndTaskData.size == 4 }
        assertEquals(listOf(0, 1, 0, 3), child.courseAndTaskData.map { it.type })
        assertEquals("少儿创意绘画", text(row(rv, 1), R.id.tvCourseName))
        assertEquals("每天跳绳100下", text(row(rv, 3), R.id.tvTaskName))
        assertEquals("去打卡", text(row(rv, 3), R.id.tvTaskStatus))

        tap(row(rv, 1).findViewById(R.id.llStudyCourseItem))
        val course = startedNext()!!
        assertEquals(CourseDetailActivity::class.java.name, course.component?.className)
        assertEquals("CL101", course.getStringExtra("classId"))
        tap(row(rv, 3).findViewById(R.id.llStudyTaskItem))
        val task = startedNext()!!
        assertEquals(TaskDetailActivity::class.java.name, task.component?.className)
        assertEquals("T3", task.getStringExtra("taskId"))

        // another day of this month: no lesson that day, the task not yet due (or not yet begun)
        val today = LocalDate.now()
        val other = if (today.dayOfMonth < today.lengthOfMonth()) today.plusDays(1) else today.minusDays(1)
        tap(dayCell(child.view!!.findViewById(R.id.calendarView), other.dayOfMonth))
        assertEquals(other.toString(), text(child.view!!, R.id.tvDate))
        waitUntil("the other day") { child.courseAndTaskData.getOrNull(1)?.type == 4 }
        assertEquals(main.getString(R.string.today_no_course), text(row(rv, 1), R.id.tvEmptyMsg))
    }

    @Test
    fun studyCalendarAsksToLogInThenOffersToAddCourses() {
        val (_, study) = studyTab()
        val child = study.page<StudyChildFragment>()
        val rv = child.view!!.findViewById<RecyclerView>(R.id.rvStudyChild)
        idle()
        assertEquals(listOf(7), child.courseAndTaskData.map { it.type })
        assertEquals("登录后可查看今日课程和任务", ((row(rv, 0) as android.view.ViewGroup).getChildAt(0) as TextView).text.toString())

        // logged in, with a child that has no class and no task: "add" rows, which open the other pages
        userWithChild()
        tap(dayCell(child.view!!.findViewById(R.id.calendarView), LocalDate.now().dayOfMonth))
        waitUntil("the day") { child.courseAndTaskData.size == 4 }
        assertEquals(listOf(0, 6, 0, 6), child.courseAndTaskData.map { it.type })
        tap(row(rv, 1).findViewById(R.id.llAddCourseOrTask))
        val pager = study.view!!.findViewById<ViewPager>(R.id.vpMainStudy)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun courseCategoriesOpenTheScreenWithFiltersAndPaging() {
        userWithChild() // 6 years old: the 6-8 age level is the default
        val (main, study) = studyTab()
        study.view!!.findViewById<ViewPager>(R.id.vpMainStudy).currentItem = 1
        val courses = study.page<StudyCourseFragment>()
        val grid = courses.view!!.findViewById<RecyclerView>(R.id.rvClass)
        waitUntil("the categories") { grid.adapter?.itemCount == 2 }
        assertEquals("艺术素养", text(row(grid, 0), R.id.tvCourseName))
        tap(row(grid, 0))
        val screen = follow(main, CourseScreenActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvClassScreen)
        fun classes() = (0 until list.adapter!!.itemCount).map { text(row(list, it), R.id.tvSite) }
        waitUntil("the first page") { list.adapter?.itemCount == 2 }
        assertEquals("创意绘画", text(screen.window.decorView, R.id.tvClass))
        assertEquals("6-8岁", text(screen.window.decorView, R.id.tvAge))
        assertEquals(listOf("西湖校区", "滨江校区"), classes())
        pullUp(screen.findViewById(R.id.refreshLayoutCourseScreen))
        waitUntil("the next page") { list.adapter?.itemCount == 3 }
        assertEquals("徐汇校区", classes()[2])

        // city: Shanghai
        tap(screen.findViewById(R.id.llTabSite))
        tap(row(popup(screen).findViewById(R.id.rvCoursePoPu), 1))
        waitUntil("the Shanghai classes") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("徐汇校区"), classes())

        // category: sports → basketball
        tap(screen.findViewById(R.id.llTabClass))
        val need = popup(screen)
        tap(row(need.findViewById(R.id.rvCourseClass), 1))
        tap(row(need.findViewById(R.id.rvCourseClassChild), 1))
        waitUntil("the basketball classes") { list.adapter?.itemCount == 1 && text(row(list, 0), R.id.tvCourseName) == "少儿篮球训练" }
        assertEquals("篮球", text(screen.window.decorView, R.id.tvClass))

        // age: 3-5 has no basketball
        tap(screen.findViewById(R.id.llTabAge))
        tap(row(popup(screen).findViewById(R.id.rvCoursePoPu), 1))
        waitUntil("no classes") { list.adapter?.itemCount == 0 }

        tap(screen.findViewById(R.id.llTabAge))
        tap(row(popup(screen).findViewById(R.id.rvCoursePoPu), 2))
        waitUntil("the basketball class again") { list.adapter?.itemCount == 1 }
        tap(row(list, 0))
        val detail = startedNext()!!
        assertEquals(CourseDetailActivity::class.java.name, detail.component?.className)
        assertEquals("CL401", detail.getStringExtra("classId"))
    }
}
