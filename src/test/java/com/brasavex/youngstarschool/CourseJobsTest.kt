/*
 * Drives the study tab, the course category screen, the course detail and the class place and time
 * choosers through AppTestBase, checking what each screen shows once the server has answered. Most
 * tests first set up data through the app's own API (enrol orders a class and has the server mark
 * the order paid, addTask gives the current student a task), then launch a screen, wait on the
 * main looper for rows to appear and tap through the views. Screens the app starts are either only
 * inspected through startedNext or actually launched with follow, and chooser results go back
 * through returnResult. Local helpers find calendar day cells and the newest popup window, and
 * fake pull gestures on refresh layouts.
 */
package com.brasavex.youngstarschool

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.brasavex.youngstarschool.business.address.activity.ChoiceClassPlaceActivity
import com.brasavex.youngstarschool.business.address.activity.ChoiceClassTimeActivity
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity
import com.brasavex.youngstarschool.business.study.activity.CourseScreenActivity
import com.brasavex.youngstarschool.business.study.activity.TaskDetailActivity
import com.brasavex.youngstarschool.business.study.fragment.MainStudyFragment
import com.brasavex.youngstarschool.business.study.fragment.StudyChildFragment
import com.brasavex.youngstarschool.business.study.fragment.StudyCourseFragment
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar
import com.haibin.calendarview.CalendarView
import com.qiyukf.unicorn.api.Unicorn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import syretor.com.ijkplayer.media.IjkVideoView
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.network.bean.ChoiceClassTimeBean
import syretor.com.librarybase.network.bean.ChoiceClassTimeVo
import syretor.com.librarybase.network.bean.DefaultClassTimeVo
import syretor.com.librarybase.network.bean.LessonTimeVo
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.AgeLevel
import syretor.com.librarybase.network.bean.CategoryLevelVo
import syretor.com.librarybase.network.bean.CategoryVo
import syretor.com.librarybase.network.bean.CityVo
import syretor.com.librarybase.network.request.NetRequest
import java.time.Duration
import java.time.LocalDate

class CourseJobsTest : AppTestBase() {

    /**
     * Fails with a null pointer error when v has no view with that id, so a missing view shows up
     * at the lookup.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Orders and pays for the class through the app's API, as the sign-up and pay screens do. */
    private fun enrol(classId: String, price: String) {
        // The order is made for UserInfo's current student, so a user with a child must be logged
        // in first; resp and orderId are forced non-null, so a failed order fails the test here
        // rather than at a later screen.
        val request = NetRequest().put("studentId", UserInfo.getInstance().currentStudentId).put("classId", classId).put("trueAmount", price)
        server.markPaid(ServiceFactory.serviceApi().createOrder(request.apiSign, request.apiParams).blockingFirst().resp!!.orderId!!)
    }

    /**
     * blockingFirst waits for the server's answer, so the task exists before any screen loads the
     * day's data.
     */
    private fun addTask(taskId: String) {
        val request = NetRequest().put("studentId", UserInfo.getInstance().currentStudentId).put("taskId", taskId)
        ServiceFactory.serviceApi().addTask(request.apiSign, request.apiParams).blockingFirst()
    }

    private fun studyTab(): Pair<MainActivity, MainStudyFragment> {
        // The "tag" extra selects the study tab; first throws if setup attached no
        // MainStudyFragment.
        val main = launch(MainActivity::class.java, Intent().putExtra("tag", NavigationBar.TAG_STUDY))
        return main to main.supportFragmentManager.fragments.first { it is MainStudyFragment } as MainStudyFragment
    }

    /**
     * reified T lets the type check run at runtime; this throws if the pager has not yet made a
     * page of that type.
     */
    private inline fun <reified T : Fragment> MainStudyFragment.page(): T = childFragmentManager.fragments.first { it is T } as T

    /** The day cell of [day] in the calendar's shown month. */
    private fun dayCell(calendar: CalendarView, day: Int): View {
        // Collects every leaf view under the calendar depth first. The cell is then matched by a
        // tag equal to the Int day, and the first match in layout order wins.
        val cells = mutableListOf<View>()
        fun walk(v: View) { if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } else cells += v }
        walk(calendar)
        return cells.first { it.tag == day }
    }

    /** The content of the popup window shown last over [activity]. */
    private fun popup(activity: Activity): View = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.last()

    /** A finger pulling [v] up (load more) or down (refresh). */
    private fun pull(v: View, up: Boolean = true) {
        // Every event shares down time t and follows at 10 ms steps, ending with the up event at t
        // + 120.
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        // Worked example for a view 800 px high pulled up: it starts at y 790 and moves ten steps
        // of -60 to 190, a drag of 600 px; pulling down starts at 10 and ends at 610.
        val y = if (up) v.height - 10f else 10f
        val step = if (up) -60f else 60f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0))
        // Runs only what the gesture posted; the load it starts still has to be awaited with
        // waitUntil.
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
        // Rows 1 and 3 are read below as the course row and the task row, so the order of types in
        // the next assertion is what places them there.
        waitUntil("today's lessons") { child.courseAndTaskData.size == 4 }
        assertEquals(listOf(0, 1, 0, 3), child.courseAndTaskData.map { it.type })
        assertEquals("少儿创意绘画", text(row(rv, 1), R.id.tvCourseName))
        assertEquals("每天跳绳100下", text(row(rv, 3), R.id.tvTaskName))
        assertEquals("去打卡", text(row(rv, 3), R.id.tvTaskStatus))

        tap(row(rv, 1).findViewById(R.id.llStudyCourseItem))
        // The detail screen is never launched; only the intent and its classId extra are checked.
        val course = startedNext()!!
        assertEquals(CourseDetailActivity::class.java.name, course.component?.className)
        assertEquals("CL101", course.getStringExtra("classId"))
        tap(row(rv, 3).findViewById(R.id.llStudyTaskItem))
        val task = startedNext()!!
        assertEquals(TaskDetailActivity::class.java.name, task.component?.className)
        assertEquals("T3", task.getStringExtra("taskId"))

        // another day of this month: no lesson that day, the task not yet due (or not yet begun)
        val today = LocalDate.now()
        // Picks tomorrow unless today ends the month, then yesterday, so the cell is in the shown
        // month; on the 31st of a 31-day month it taps the 30th.
        val other = if (today.dayOfMonth < today.lengthOfMonth()) today.plusDays(1) else today.minusDays(1)
        tap(dayCell(child.view!!.findViewById(R.id.calendarView), other.dayOfMonth))
        assertEquals(other.toString(), text(child.view!!, R.id.tvDate))
        // Waits for row 1 to take type 4, the row whose tvEmptyMsg is read next.
        waitUntil("the other day") { child.courseAndTaskData.getOrNull(1)?.type == 4 }
        assertEquals(main.getString(R.string.today_no_course), text(row(rv, 1), R.id.tvEmptyMsg))
    }

    @Test
    fun studyCalendarAsksToLogInThenOffersToAddCourses() {
        // Launched before userWithChild is called, so the first load expects a single row of type
        // 7 with the login prompt.
        val (_, study) = studyTab()
        val child = study.page<StudyChildFragment>()
        val rv = child.view!!.findViewById<RecyclerView>(R.id.rvStudyChild)
        // Only idle, not waitUntil: the assertion right after expects the login row without any
        // server answer.
        idle()
        assertEquals(listOf(7), child.courseAndTaskData.map { it.type })
        assertEquals("登录后可查看今日课程和任务", ((row(rv, 0) as android.view.ViewGroup).getChildAt(0) as TextView).text.toString())

        // logged in, with a child that has no class and no task: "add" rows, which open the other pages
        userWithChild()
        // Tapping today's cell is what starts a new load for the now logged-in user.
        tap(dayCell(child.view!!.findViewById(R.id.calendarView), LocalDate.now().dayOfMonth))
        waitUntil("the day") { child.courseAndTaskData.size == 4 }
        assertEquals(listOf(0, 6, 0, 6), child.courseAndTaskData.map { it.type })
        // Tapping the add row must move the study pager to page 1, the page that holds
        // StudyCourseFragment.
        tap(row(rv, 1).findViewById(R.id.llAddCourseOrTask))
        val pager = study.view!!.findViewById<ViewPager>(R.id.vpMainStudy)
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun courseCategoriesOpenTheScreenWithFiltersAndPaging() {
        userWithChild() // 6 years old: the 6-8 age level is the default
        val (main, study) = studyTab()
        // Set directly rather than by tapping, so that StudyCourseFragment exists for the page
        // lookup below.
        study.view!!.findViewById<ViewPager>(R.id.vpMainStudy).currentItem = 1
        val courses = study.page<StudyCourseFragment>()
        val grid = courses.view!!.findViewById<RecyclerView>(R.id.rvClass)
        waitUntil("the categories") { grid.adapter?.itemCount == 2 }
        assertEquals("艺术素养", text(row(grid, 0), R.id.tvCourseName))
        tap(row(grid, 0))
        val screen = follow(main, CourseScreenActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvClassScreen)
        // Lists the tvSite text of every adapter position, in adapter order.
        fun classes() = (0 until list.adapter!!.itemCount).map { text(row(list, it), R.id.tvSite) }
        waitUntil("the first page") { list.adapter?.itemCount == 2 }
        assertEquals("创意绘画", text(screen.window.decorView, R.id.tvClass))
        assertEquals("6-8岁", text(screen.window.decorView, R.id.tvAge))
        assertEquals("杭州", text(screen.window.decorView, R.id.tvSite))
        assertEquals(listOf("西湖校区", "滨江校区"), classes())
        // A pull up asks for the next page, growing the list from 2 rows to 3.
        pull(screen.findViewById(R.id.refreshLayoutCourseScreen))
        waitUntil("the next page") { list.adapter?.itemCount == 3 }
        assertEquals("拱墅校区", classes()[2]) // in the city shown

        // city: Shanghai
        tap(screen.findViewById(R.id.llTabSite))
        // Picks row 1 of the city popup, the second city offered.
        tap(row(popup(screen).findViewById(R.id.rvCoursePoPu), 1))
        waitUntil("the Shanghai classes") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("徐汇校区"), classes())

        // category: sports → basketball
        tap(screen.findViewById(R.id.llTabClass))
        // The popup is taken once: the parent and child category lists sit in the same window, and
        // the child list must follow the parent picked at index 1.
        val need = popup(screen)
        tap(row(need.findViewById(R.id.rvCourseClass), 1))
        tap(row(need.findViewById(R.id.rvCourseClassChild), 1))
        waitUntil("the basketball classes") { list.adapter?.itemCount == 1 && text(row(list, 0), R.id.tvCourseName) == "少儿篮球训练" }
        assertEquals("篮球", text(screen.window.decorView, R.id.tvClass))

        // age: 3-5 has no basketball
        tap(screen.findViewById(R.id.llTabAge))
        tap(row(popup(screen).findViewById(R.id.rvCoursePoPu), 1))
        // The filters combine: the basketball category with the age at row 1 gives an empty list.
        waitUntil("no classes") { list.adapter?.itemCount == 0 }

        tap(screen.findViewById(R.id.llTabAge))
        // Another age, at row 2, brings the single basketball class back.
        tap(row(popup(screen).findViewById(R.id.rvCoursePoPu), 2))
        waitUntil("the basketball class again") { list.adapter?.itemCount == 1 }
        tap(row(list, 0))
        val detail = startedNext()!!
        assertEquals(CourseDetailActivity::class.java.name, detail.component?.className)
        assertEquals("CL401", detail.getStringExtra("classId"))
    }

    /**
     * Opens the course detail and pulls it down to refresh once its pages are laid out: under
     * Robolectric the answer to the load in onResume can come before the first layout has made
     * the pager's fragments (on a device the first frame comes first).
     */
    private fun courseDetail(classId: String, courseName: String = ""): CourseDetailActivity {
        val detail = launch(CourseDetailActivity::class.java, Intent().putExtra("classId", classId).putExtra("courseName", courseName))
        // A second of looper time lets the first layout make the pager's fragments before the
        // refresh is pulled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The pull down reloads the detail, so this answer arrives after the intro page exists.
        pull(detail.findViewById(R.id.refreshLayoutCourseDetail), up = false)
        // A non-empty intro title shows that the reloaded answer reached the made page.
        waitUntil("the course detail") { text(detail.introFragment.view!!, R.id.tvCourseIntroduceTitle).isNotEmpty() }
        return detail
    }

    @Test
    fun courseDetailShowsTheCourseWithVideoOutlineAndService() {
        userWithChild()
        val detail = courseDetail("CL101", "少儿创意绘画")
        val page = detail.window.decorView
        assertEquals("少儿创意绘画", text(page, R.id.tvCourseName))
        assertEquals("共6课时", text(page, R.id.tvCourseTime))
        assertEquals("1280.00", text(page, R.id.tvCoursePrice))
        assertEquals("西湖校区（杭州市西湖区文三路100号）", text(page, R.id.tvAddress))
        val signUp = detail.findViewById<TextView>(R.id.tvBtnSingUp)
        assertEquals(detail.getString(R.string.immediately_sign_up), signUp.text.toString())
        assertTrue(signUp.isEnabled)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.llStudySchedule).visibility)
        // The banner's pager is found by type among its direct children, not by id.
        val bannerPager = (detail.findViewById<android.view.ViewGroup>(R.id.banner)).let { b ->
            (0 until b.childCount).map { b.getChildAt(it) }.first { it is ViewPager } as ViewPager }
        assertEquals(2, bannerPager.adapter?.count)

        // intro: text, medals, and the video (through the player stand-in)
        val intro = detail.introFragment.view!!
        assertEquals("由专业美术老师带领，从线条、色彩到构图，循序渐进地培养孩子的观察力与创造力。", text(intro, R.id.tvCourseIntroduceText))
        assertEquals("小画家", text(row(intro.findViewById(R.id.rvCourseDetailAward), 0), R.id.tvMedalName))
        // A total time of 01:00 marks the video as prepared; the play tap before it would find
        // nothing to play.
        waitUntil("the video prepared") { text(intro, R.id.tvTotalTime) == "01:00" }
        tap(intro.findViewById(R.id.ivPlayOrPause))
        assertTrue(intro.findViewById<IjkVideoView>(R.id.videoView).isPlaying)

        // outline
        tap(detail.findViewById(R.id.tvTabCourseOutline))
        // The outline tab switches the pager to page 1.
        assertEquals(1, detail.findViewById<ViewPager>(R.id.vpCourseDetail).currentItem)
        val outline = detail.outlineFragment.view!!.findViewById<RecyclerView>(R.id.rvCourseDetailOutline)
        assertEquals(3, outline.adapter?.itemCount)

        // customer service about this course
        Unicorn.lastOpened = null
        tap(detail.findViewById(R.id.llService))
        assertEquals("CL101", Unicorn.lastOpened?.custom)
        assertEquals("少儿创意绘画", Unicorn.lastOpened?.sourceTitle)
    }

    // the detail answered before the pager made its pages: the intro and its video show once they are made
    @Test
    fun courseDetailAnsweredBeforeItsPagesAreMadeShowsThemWhenMade() {
        userWithChild()
        // Created, started and resumed but not made visible, so no layout has run and the pager
        // has made no fragments.
        val controller = Robolectric.buildActivity(CourseDetailActivity::class.java, Intent().putExtra("classId", "CL101")).create().start().resume()
        val detail = controller.get()
        waitUntil("the course detail") { text(detail.window.decorView, R.id.tvCourseName) == "少儿创意绘画" }
        assertNull(detail.introFragment.view)
        // visible attaches the window and lays it out, which makes the pager's pages, now filled
        // from the answer that came earlier.
        controller.visible()
        val intro = detail.introFragment.view!!
        assertEquals("由专业美术老师带领，从线条、色彩到构图，循序渐进地培养孩子的观察力与创造力。", text(intro, R.id.tvCourseIntroduceText))
        waitUntil("the video prepared") { text(intro, R.id.tvTotalTime) == "01:00" }

        // playing, held up (buffering) past a tick of the time, then on: the time still follows it
        val video = intro.findViewById<IjkVideoView>(R.id.videoView)
        tap(intro.findViewById(R.id.ivPlayOrPause))
        // Held for 1.5 s of wall time while paused, then started again; idleFor then moves only
        // the looper clock by 3 s.
        video.pause()
        Thread.sleep(1500)
        idle()
        video.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The seek time must read 00:03 after those 3 s of looper time, despite the pause in
        // between.
        waitUntil("the time shown") { text(intro, R.id.tvSeekTime) == "00:03" }

        // leaving the page while it plays
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    // a parent category that came without its child list shows no children when picked
    @Test
    fun categoryWithoutChildrenInTheScreenPopup() {
        // Built locally: P9 comes with a null child list, P1 with one child.
        val art = CategoryLevelVo("P1", "艺术素养", "", listOf(CategoryVo("P1C1", "创意绘画", "")))
        // Every filter list comes through the intent, so nothing here waits for the server.
        val screen = launch(CourseScreenActivity::class.java, Intent().putExtra("position", "P1")
                .putExtra("type", arrayListOf(art, CategoryLevelVo("P9", "其他", "", null)))
                .putExtra("age", arrayListOf(AgeLevel("0", "全部年龄", 1))).putExtra("cityInfo", arrayListOf(CityVo("330100", "杭州", 1))))
        tap(screen.findViewById(R.id.llTabClass))
        val need = popup(screen)
        // Row 1 of the parent list is P9, the category without children.
        tap(row(need.findViewById(R.id.rvCourseClass), 1))
        assertEquals(0, need.findViewById<RecyclerView>(R.id.rvCourseClassChild).adapter!!.itemCount)
    }

    @Test
    fun courseDetailStatesEndedAndEnrolled() {
        userWithChild()
        // a full class: "ended", no sign-up
        val full = courseDetail("CL302")
        // CL302 is a full class, so the button shows the ended text and is disabled.
        val signUp = full.findViewById<TextView>(R.id.tvBtnSingUp)
        assertEquals(full.getString(R.string.is_end), signUp.text.toString())
        assertFalse(signUp.isEnabled)

        // enrolled: no price, the info folded, the study schedule shown; the place can't be changed, the time only seen
        enrol("CL101", "1280.00")
        val mine = courseDetail("CL101")
        assertEquals(View.GONE, mine.findViewById<View>(R.id.llPriceInfo).visibility)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.llCourseInfo).visibility)
        // The arrow unfolds the course info that the enrolled state folded.
        tap(mine.findViewById(R.id.ivBlackArrow))
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.llCourseInfo).visibility)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.llStudySchedule).visibility)
        // The lessons taken are a single digit out of 6.
        assertTrue(text(mine.window.decorView, R.id.tvStudyScheduleTitle).matches(Regex("已上\\d/6节")))
        tap(mine.findViewById(R.id.llSelectAddress))
        // The place tap must start no screen at all.
        assertNull(startedNext())
        tap(mine.findViewById(R.id.llSelectTime))
        val time = follow(mine, ChoiceClassTimeActivity::class.java)
        assertEquals(mine.getString(R.string.my_class_time), time.findViewById<TextView>(syretor.com.librarybase.R.id.tvTitle).text.toString())
        // With no confirm button the time screen can only be viewed.
        assertEquals(View.GONE, time.findViewById<View>(R.id.tvBtnConfirm).visibility)
    }

    @Test
    fun choosePlaceThenTimeOfTheClass() {
        userWithChild()
        val detail = courseDetail("CL101")
        tap(detail.findViewById(R.id.llSelectAddress))
        val place = follow(detail, ChoiceClassPlaceActivity::class.java)
        val places = place.findViewById<RecyclerView>(R.id.rvClassPlace)
        waitUntil("the places") { places.adapter?.itemCount == 3 }
        // The first place is checked before any tap.
        assertTrue(row(places, 0).findViewById<android.widget.CheckBox>(R.id.checkbox).isChecked)
        tap(row(places, 1))
        tap(place.findViewById(R.id.tvBtnConfirm))
        // Waits for the place screen to finish after confirm, then hands its result to the detail.
        returnResult(detail, place)
        assertEquals("杭州市滨江区江南大道200号", text(detail.window.decorView, R.id.tvAddress))
        assertTrue(text(detail.window.decorView, R.id.tvSchoolTime).endsWith("14:00-15:30"))

        // the time of the class picked with the place: a regular class, its lesson days marked
        tap(detail.findViewById(R.id.llSelectTime))
        val time = follow(detail, ChoiceClassTimeActivity::class.java)
        // The chooser gets CL102, the class picked with the place, not the CL101 the detail opened
        // with.
        assertEquals("CL102", time.classId)
        waitUntil("the class times") { text(time.window.decorView, R.id.tvCurrentSelect) == "下午班" }
        val calendar = time.findViewById<CalendarView>(R.id.calenderView)
        // The selected calendar date must be the class's first lesson, six days before today.
        val first = LocalDate.now().minusDays(6) // the class's first lesson
        assertEquals(listOf(first.year, first.monthValue, first.dayOfMonth),
                calendar.selectedCalendar.let { listOf(it.year, it.month, it.day) })
        assertTrue((dayCell(calendar, first.dayOfMonth) as TextView).text.contains("14:00-15:30"))
        tap(time.findViewById(R.id.tvBtnConfirm))
        // The confirmed result carries the class picked with the place.
        assertEquals("CL102", shadowOf(time).resultIntent.getStringExtra("classId"))
        returnResult(detail, time)

        // an activity class: only a class with places left can be picked
        val camp = courseDetail("CL301")
        tap(camp.findViewById(R.id.llSelectTime))
        val campTime = follow(camp, ChoiceClassTimeActivity::class.java)
        val grid = campTime.findViewById<RecyclerView>(R.id.rvCourseG)
        waitUntil("the camp classes") { grid.adapter?.itemCount == 2 }
        // Row 1 is a full class; the result below still carries CL301, so tapping a full class
        // does not change the pick.
        tap(row(grid, 1)) // full
        tap(campTime.findViewById(R.id.tvBtnConfirm))
        assertEquals("CL301", shadowOf(campTime).resultIntent.getStringExtra("classId"))
        returnResult(camp, campTime)
        assertEquals("连续5天 10:00-11:30", text(camp.window.decorView, R.id.tvSchoolTime))
    }

    // After a class without lessons, picking one with lessons shows the calendar again
    @Test
    fun classWithLessonsAfterOneWithoutShowsTheCalendar() {
        val time = launch(ChoiceClassTimeActivity::class.java, Intent().putExtra("classId", "CL101"))
        waitUntil("the class times") { text(time.window.decorView, R.id.tvCurrentSelect) == "上午班" }
        // Replaces the loaded answer: class A has no lessons, class B has one.
        time.setNewData(ChoiceClassTimeBean(ChoiceClassTimeVo(null, "", "", "", 1, listOf(
                DefaultClassTimeVo("A", "甲班", "", 1, 1, emptyList()),
                DefaultClassTimeVo("B", "乙班", "", 1, 0, listOf(LessonTimeVo("2024-5-8", "09:00")))))))
        val calendar = time.findViewById<View>(R.id.calenderView)
        // With class A shown the calendar is hidden.
        assertEquals(View.GONE, calendar.visibility)
        // Picking class B, the one with a lesson, must show the calendar again.
        tap(row(time.findViewById(R.id.rvCourseL), 1))
        assertEquals(View.VISIBLE, calendar.visibility)
    }
}
