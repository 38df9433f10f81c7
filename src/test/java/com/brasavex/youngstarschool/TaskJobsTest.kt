/*
 * Robolectric tests of the study-task screens. They cover the not-added, added and completed task
 * lists with paging by pull-up, joining and restarting a task from its detail screen, and punching
 * a task with a photo picked from the album. The top-level helpers read what a view tree shows
 * (texts, find, rowTexts, withText) and drive lists (rowAt, pullUp), so assertions compare visible
 * strings. addTask calls the API directly to join a task before any screen opens. PictureStore is
 * an in-memory content provider that the photo test registers under the MediaStore authority, so
 * the album lists exactly the one row the test inserts.
 */
package com.brasavex.youngstarschool

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import androidx.test.platform.app.InstrumentationRegistry
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.study.activity.TaskDetailActivity
import com.brasavex.youngstarschool.business.study.fragment.MainStudyFragment
import com.brasavex.youngstarschool.business.study.fragment.StudyTaskAddedFragment
import com.brasavex.youngstarschool.business.study.fragment.StudyTaskNotAddedFragment
import com.brasavex.youngstarschool.business.study.fragment.StudyTaskFragment
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar
import com.brasavex.youngstarschool.business.login.activity.LoginActivity
import com.brasavex.youngstarschool.business.study.activity.TaskPunchCardEditActivity
import com.brasavex.youngstarschool.business.study.activity.TaskPunchCardSuccessActivity
import com.brasavex.youngstarschool.business.study.fragment.StudyTaskCompletedFragment
import com.brasavex.youngstarschool.utils.imageChooser.SelectPhotoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.Test
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.bean.MyTaskVo

/** The texts of a list's rows as laid out on screen, one string per row. */
fun rowTexts(list: RecyclerView): List<String> = (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString("|") }

/**
 * Walks the tree depth-first in child order and collects the text of every visible TextView whose
 * text is not empty. An invisible or gone ViewGroup drops its whole subtree, and other views add
 * nothing. For a row holding a title, an empty subtitle and a gone badge, the result is just the
 * title.
 */
fun texts(v: View): List<String> = when (v) {
    is TextView -> if (v.visibility == View.VISIBLE && v.text.isNotEmpty()) listOf(v.text.toString()) else emptyList()
    is ViewGroup -> if (v.visibility == View.VISIBLE) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
    else -> emptyList()
}

/** The shown view whose text is [text]. */
fun View.withText(text: String): TextView = find(this) { it is TextView && it.isShown && it.text.toString() == text } as TextView?
        ?: error("no \"$text\" shown")

/**
 * Pre-order search: the view itself is tested first, then each child subtree in order. The
 * sequence stops at the first hit, so the result is the first match in layout order, or null when
 * nothing matches.
 */
fun find(v: View, cond: (View) -> Boolean): View? = if (cond(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), cond) }.firstOrNull() }

/** The row shown for [position], once the list has scrolled to it. */
fun AppTestBase.rowAt(list: RecyclerView, position: Int): View {
    // RecyclerView keeps view holders only for laid-out positions, so the list must scroll there
    // first. The holder appears after the next layout pass, which is why the lookup waits.
    list.scrollToPosition(position)
    waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** A finger dragging the list up past its end, which asks a SmartRefreshLayout for the next page. */
fun AppTestBase.pullUp(layout: View) {
    (find(layout) { it is RecyclerView } as RecyclerView).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
    // Lets the scroll to the last item settle before the drag, so the list is already at its end
    // and the upward drag overscrolls into the refresh layout instead of scrolling rows.
    idle()
    val t = SystemClock.uptimeMillis()
    // The drag starts mid-width at 80% of the height and makes ten moves of 60 px, ending 600 px
    // higher. On a 1000 px layout it goes from y 800 to y 200 over 120 ms, with every event
    // sharing the down time t.
    val x = layout.width / 2f
    val y = layout.height * 0.8f
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    for (i in 1..10) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0))
    layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0))
    idle()
}

/** Adds a task for the current child through the API, as its detail screen's button does. */
fun addTask(medalId: String, taskId: String) {
    // The signing map carries only the stored token, which is null while logged out; the body
    // names the current child.
    val sign = mutableMapOf<String, String?>("token" to UserInfo.getInstance().token)
    // blockingFirst waits for the answer, and resp!! turns an envelope without data into an
    // exception, so a failed setup stops the test here rather than at a later assertion.
    ServiceFactory.serviceApi().addTask(sign, mutableMapOf("studentId" to UserInfo.getInstance().currentStudentId,
            "medalId" to medalId, "taskId" to taskId)).blockingFirst().resp!!
}

/** The device's picture store as the album reads it: the rows put in through the ContentResolver. */
class PictureStore : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows += values!!
        // The returned URI ends in the list size after adding, so the first row gets id 1 and the
        // second gets id 2.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }
    /**
     * Every stored row matches because the selection, its arguments and the sort order are
     * ignored. Rows come back in insertion order with the requested columns in projection order,
     * and a column never put reads as null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { rows.forEach { row -> addRow(projection!!.map { row.get(it) }) } }
    /**
     * Nothing can be changed or removed; both methods report 0 rows affected.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null
}

class TaskJobsTest : AppTestBase() {

    /**
     * Opens the task detail for one medal and task; the extra names match those the list's tap is
     * checked to set.
     */
    private fun detail(medalId: String, taskId: String) = launch(TaskDetailActivity::class.java,
            Intent().putExtra("medalId", medalId).putExtra("taskId", taskId))

    /**
     * The detail's single action view changes its label with the task's state (join, punch,
     * restart, done). This method both finds the view and waits for that state, so calling it
     * without tapping serves as a wait.
     */
    private fun TaskDetailActivity.button(text: String) = findViewById<TextView>(R.id.tvPunchCard).also { b ->
        waitUntil("the button $text") { b.text.toString() == text }
    }

    @Test
    fun taskListsPageByCursorAndOpenTheTask() {
        userWithChild()
        // Joined before the lists load, so T2 shows under added and is absent from the not-added
        // pages checked below.
        addTask("M6", "T2")
        val main = launch(MainActivity::class.java, Intent().putExtra("tag", NavigationBar.TAG_STUDY))
        // first picks the attached fragment of that type and throws if none is attached yet.
        val study = main.supportFragmentManager.fragments.first { it is MainStudyFragment } as MainStudyFragment
        tap(study.requireView().withText("任务"))
        val tasks = study.childFragmentManager.fragments.first { it is StudyTaskFragment } as StudyTaskFragment

        // not added: two a page; pulling up fetches the rest after the last one's cursor
        val notAdded = tasks.childFragmentManager.fragments.first { it is StudyTaskNotAddedFragment } as StudyTaskNotAddedFragment
        val list = notAdded.requireView().findViewById<RecyclerView>(R.id.rvStudyTaskChild)
        waitUntil("the tasks") { list.adapter!!.itemCount == 2 }
        // A row's visible texts joined by |: the task name, then its reward line.
        assertEquals("每日亲子阅读|坚持1天，获得「阅读之星」勋章", rowTexts(list)[0])
        pullUp(notAdded.requireView().findViewById(R.id.refreshLayoutTask))
        // Three items in all: the two from the first page and one more from the next, in cursor
        // order T1, T3, T4.
        waitUntil("the next page") { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("T1", "T3", "T4"), notAdded.data.map { it.taskId })

        // added: progress and the punch button; completed: its empty state
        tap(tasks.requireView().findViewById(R.id.tvTabAdded))
        val added = tasks.childFragmentManager.fragments.first { it is StudyTaskAddedFragment } as StudyTaskAddedFragment
        val addedList = added.requireView().findViewById<RecyclerView>(R.id.rvStudyTaskChild)
        // childCount counts laid-out rows, so this waits for the row to be drawn, not only loaded.
        waitUntil("the added task") { addedList.childCount == 1 }
        // The name, then progress as punches done over days needed, then the punch button label.
        assertEquals(listOf("早睡早起", "0/3", "去打卡"), texts(addedList.getChildAt(0)))
        tap(tasks.requireView().findViewById(R.id.tvTabComplete))
        val completed = tasks.childFragmentManager.fragments.first { it is StudyTaskCompletedFragment } as StudyTaskCompletedFragment
        waitUntil("the empty state") { texts(completed.requireView()).contains("暂无已完成的任务") }
        // a completed task that came without its ids and name still opens its detail
        completed.setNewData(listOf(MyTaskVo(null, null, null, null, null, null, null, null, 4, 1, 1)), false)
        tap(rowAt(completed.requireView().findViewById(R.id.rvStudyTaskChild), 0))
        // Only the activity the tap asked for is checked.
        assertEquals(TaskDetailActivity::class.java.name, startedNext()!!.component!!.className)

        tap(tasks.requireView().findViewById(R.id.tvTabAdded))
        // The test keeps using addedList, so it relies on the tab switch showing the same fragment
        // again.
        waitUntil("the added task again") { addedList.childCount == 1 }
        tap(addedList.getChildAt(0))
        val detail = follow(main, TaskDetailActivity::class.java)
        // The tapped row passes on the ids joined by addTask, and the detail loads the task's name
        // from them.
        assertEquals("M6", detail.intent.getStringExtra("medalId"))
        assertEquals("T2", detail.intent.getStringExtra("taskId"))
        assertEquals("早睡早起", detail.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun taskDetailJoinsTheTaskThenOpensThePunchEditor() {
        // logged out the button leads to the login screen
        tap(detail("M6", "T2").button("加入任务"))
        assertEquals(LoginActivity::class.java.name, startedNext()!!.component!!.className)

        userWithChild()
        val detail = detail("M6", "T2")
        tap(detail.button("加入任务"))
        // Waiting for the punch label shows the join call has come back before the toast is read.
        detail.button("去打卡")
        assertEquals("已加入任务，每天记得打卡哦", lastToast())
        tap(detail.button("去打卡"))
        val edit = follow(detail, TaskPunchCardEditActivity::class.java)
        // The editor gets an id beginning with ST, not the catalogue id T2 the detail was opened
        // with.
        assertTrue(edit.taskId.startsWith("ST"))
    }

    @Test
    fun brokenTaskAsksOnceToRestart() {
        userWithChild()
        addTask("M6", "T2")
        // Two days without a punch break the joined task, so the detail offers the restart label.
        server.passDays(2)
        var detail = detail("M6", "T2")
        detail.button("重新开始")
        // Runs main-looper tasks due within the next second, so a dialog posted with a delay of up
        // to a second is shown before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("很遗憾，打卡在第1天中断了", "重新开始，坚持3天就能获得「早起达人」勋章"),
                listOf(R.id.tvMsg1, R.id.tvMsg2).map { dialog.findViewById<TextView>(it).text.toString() })
        // Restarting from the dialog returns the task to the punch state and shows its own toast.
        tap(dialog.findViewById(R.id.tvRestart))
        detail.button("去打卡")
        assertEquals("任务已重新开始", lastToast())

        // broken again: no dialog this time, the button restarts it
        server.passDays(2)
        detail = detail("M6", "T2")
        // On the second break the restart label is tapped directly.
        tap(detail.button("重新开始"))
        detail.button("去打卡")
        // The latest dialog is still the first one, so no dialog was shown this time.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun punchWithAPhotoFromTheAlbumShowsOnTheTask() {
        userWithChild()
        addTask("M5", "T1")
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "reading.png")
        // The album needs a real file on disk, so the picture is fetched from the test server into
        // the app's cache.
        photo.writeBytes(URL(server.baseUrl + "files/catalogue/reading.png").readBytes())
        // Registering under the MediaStore authority routes the album's MediaStore queries to
        // PictureStore.
        Robolectric.setupContentProvider(PictureStore::class.java, MediaStore.AUTHORITY)
        // One image row with the path, bucket id and name, and date columns; PictureStore gives it
        // id 1.
        RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DATA, photo.path)
            put(MediaStore.Images.Media.BUCKET_ID, "1")
            put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera")
            put(MediaStore.Images.Media.DATE_ADDED, 1L)
        })
        // Granted up front so no permission request interrupts the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val detail = detail("M5", "T1")
        tap(detail.button("去打卡"))
        val edit = follow(detail, TaskPunchCardEditActivity::class.java)
        // The commit checks the message before the picture: empty text gives the first toast, and
        // a message alone gives the second.
        tap(edit.findViewById(R.id.tvCommit))
        assertEquals("请输入打卡内容", lastToast())
        type(edit.findViewById(R.id.etPunchMsg), "今天读了《小熊很忙》")
        tap(edit.findViewById(R.id.tvCommit))
        assertEquals("请选择图片", lastToast())

        // the album: the camera tile, then the picture; it can be previewed, then picked
        tap(edit.findViewById(R.id.flAddPhoto))
        val select = follow(edit, SelectPhotoActivity::class.java)
        val grid = select.findViewById<RecyclerView>(R.id.rvSelectPhotos)
        waitUntil("the album") { grid.childCount == 2 }
        // Child 1 is the picture and child 0 the camera tile. Tapping the picture itself opens a
        // preview carrying its path, while its check box selects it.
        tap(grid.getChildAt(1).findViewById(R.id.rlIvContainer))
        assertEquals(listOf(photo.path), startedNext()!!.getStringArrayListExtra("imagePath"))
        tap(grid.getChildAt(1).findViewById(R.id.cbSelect))
        // Confirming finishes the album, and returnResult then hands its result to the editor,
        // which shows the picked picture.
        tap(select.findViewById(R.id.tvRight))
        assertTrue(select.isFinishing)
        returnResult(edit, select)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.flImage).visibility)

        tap(edit.findViewById(R.id.tvCommit))
        // The editor finishes once the punch is done, and the success screen follows it.
        waitUntil("the punch") { edit.isFinishing }
        val success = follow(edit, TaskPunchCardSuccessActivity::class.java)
        assertEquals("恭喜完成「每日亲子阅读」，快去领取「阅读之星」勋章吧！", success.findViewById<TextView>(R.id.tvMsg).text.toString())
        tap(success.findViewById(R.id.tvBackSee))
        assertTrue(success.isFinishing)

        // back on the task: done, and the record carries the message and the uploaded picture
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail)
        detail.button("任务已完成")
        val records = detail.findViewById<RecyclerView>(R.id.rvTaskPunchList)
        // The record is found by its message in the loaded data, so other records in the list do
        // not affect the check; rowAt then scrolls to it.
        val record = rowAt(records, detail.punchCardData.indexOfFirst { it.studentTaskRecordVo?.clockMessage == "今天读了《小熊很忙》" })
        val photos = record.findViewById<RecyclerView>(R.id.rvPhotos)
        waitUntil("the picture") { photos.childCount == 1 }
        tap(photos.getChildAt(0).findViewById(R.id.ivImage))
        // single fails unless the preview received exactly one picture.
        val url = startedNext()!!.getStringArrayListExtra("imagePath")!!.single()
        assertTrue(url.startsWith(server.baseUrl + "files/"))
        // the compressed copy went up; the original stays as it was
        assertFalse(photo.readBytes().contentEquals(URL(url).readBytes()))
        assertTrue(photo.exists())
    }
}
