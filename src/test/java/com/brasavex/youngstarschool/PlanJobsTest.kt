/*
 * Holds package-level helpers used by the job tests, plus tests for growth plans: the mascot page
 * with and without a plan, choosing a plan, and a plan's detail with change and delete.
 * userWithChild and addPlan write server state through the app's API. userWithChild stores the
 * child's id in UserInfo, and addPlan reads it from there, so userWithChild has to run before
 * addPlan. row measures and lays out a RecyclerView at a fixed width so its rows can be fetched by
 * adapter position.
 */
package com.brasavex.youngstarschool

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.home.fragment.MainHomeFragment
import com.brasavex.youngstarschool.business.mascot.activity.ChangeProgramActivity
import com.brasavex.youngstarschool.business.mascot.activity.MascotActivity
import com.brasavex.youngstarschool.business.mascot.activity.ProgramDetailActivity
import com.brasavex.youngstarschool.business.mascot.activity.SelectProgramActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.request.NetRequest

/** Registers a user with one child (through the app's API) and stores both, as registering and adding a child leave them. */
fun AppTestBase.userWithChild(mobile: String = "13800000001", nickName: String = "小明", birthday: String = "2019-3-5"): String {
    registeredUser(mobile)
    // The add-child request is signed through NetRequest right after registering, so it is made as
    // the new user.
    val request = NetRequest().put("nickName", nickName).put("birthday", birthday).put("gender", "1")
    val child = ServiceFactory.serviceApi().addChild(request.apiSign, request.apiParams).blockingFirst().resp!!
    // A missing studentId is stored as an empty string, but the return below still throws on it.
    // Callers therefore get a real id or a failure.
    UserInfo.getInstance().currentStudentId = child.studentId ?: ""
    return child.studentId!!
}

/**
 * Adds planId for the current child. The answer is not checked, so a refused plan only shows up in
 * later screen assertions.
 */
fun addPlan(planId: String) {
    val request = NetRequest().put("studentId", UserInfo.getInstance().currentStudentId).put("planId", planId)
    ServiceFactory.serviceApi().addPlan(request.apiSign, request.apiParams).blockingFirst()
}

/** The row view at adapter [position] of [rv], laid out first. */
fun row(rv: RecyclerView, position: Int): View {
    // Measures at exactly 1080 px wide and at most 5000 px tall, then lays out at the measured
    // height. A row below that height may not be laid out, and the call then fails with its
    // position.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
    rv.layout(0, 0, 1080, rv.measuredHeight)
    return rv.findViewHolderForAdapterPosition(position)?.itemView ?: error("no row $position in $rv")
}

class PlanJobsTest : AppTestBase() {

    /**
     * Reads text from any view tree, so callers pass either a row or the window's decor view.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun mascotWithoutPlanSelectsOneAndShowsIt() {
        userWithChild()
        val main = launch(MainActivity::class.java)
        // The home fragment is found by type among the main activity's fragments, and its mascot
        // image opens the plan page.
        val home = main.supportFragmentManager.fragments.first { it is MainHomeFragment }
        tap(home.view!!.findViewById(R.id.ivMascot))
        val mascot = follow(main, MascotActivity::class.java)
        // With no plan, flNoProgram shows a tip that uses the child's nickname.
        waitUntil("the plan page") { mascot.findViewById<View>(R.id.flNoProgram).visibility == View.VISIBLE }
        assertEquals("小明还没有成长计划，快去选一个吧", text(mascot.window.decorView, R.id.tvNoProgramTips))
        val select = mascot.findViewById<View>(R.id.tvSelectProgram)
        assertEquals(View.VISIBLE, select.visibility)

        tap(select)
        val selectPage = follow(mascot, SelectProgramActivity::class.java)
        val rv = selectPage.findViewById<RecyclerView>(R.id.rvSelectProgram)
        // More than one item means plans have arrived beyond the header at row 0.
        waitUntil("the plans") { (rv.adapter?.itemCount ?: 0) > 1 }
        // a pull reloads the plans and ends, so the next pull is taken
        val pull = selectPage.findViewById<SmartRefreshLayout>(R.id.refreshLayoutSelectProgram)
        // tvMascotName is cleared before each pull, so the wait ends only when reloaded data
        // writes it again. autoRefresh returning true on the second round shows that the first
        // refresh ended.
        repeat(2) {
            selectPage.findViewById<TextView>(R.id.tvMascotName).text = ""
            assertTrue(pull.autoRefresh())
            waitUntil("the plans reloaded") { text(selectPage.window.decorView, R.id.tvMascotName).isNotEmpty() }
        }
        // Confirming with no plan picked only shows a toast.
        tap(selectPage.findViewById(R.id.tvConfirm))
        assertEquals(selectPage.getString(R.string.please_select_a_plan), lastToast())

        val first = row(rv, 1) // row 0 is the header
        val name = text(first, R.id.tvPlanNameForChoice)
        // Picking row 1 and confirming adds that plan and finishes the page. The mascot page,
        // still open, reloads into its has-plan state with zero medals.
        tap(first)
        tap(selectPage.findViewById(R.id.tvConfirm))
        waitUntil("the plan added") { selectPage.isFinishing }
        assertEquals("已加入「$name」", lastToast())
        waitUntil("the plan page reloaded") { mascot.findViewById<View>(R.id.llHasProgram).visibility == View.VISIBLE }
        assertEquals(name, text(mascot.window.decorView, R.id.tvPlanName))
        assertEquals("已获得0枚", text(mascot.window.decorView, R.id.tvGetMedalStr))
    }

    @Test
    fun planDetailChangesThenDeletesThePlan() {
        userWithChild()
        // PL1 has two phases and three medals not yet earned, and phase one's medal is 小画家.
        addPlan("PL1")
        val mascot = launch(MascotActivity::class.java)
        waitUntil("the plan page") { mascot.findViewById<View>(R.id.llHasProgram).visibility == View.VISIBLE }
        tap(mascot.findViewById(R.id.tvSeeMyMedal))
        val detail = follow(mascot, ProgramDetailActivity::class.java)
        val phases = detail.findViewById<RecyclerView>(R.id.rvProgramDetailList)
        waitUntil("the plan detail") { phases.adapter?.itemCount == 2 }
        assertEquals("未获得3枚", text(detail.window.decorView, R.id.tvNotGetMedalStr))
        val phase1 = row(phases, 0)
        assertEquals("阶段一", text(phase1, R.id.tvPhaseName))
        assertEquals("小画家", text(phase1, R.id.tvMedalNameForDetailItem))

        // change: confirm dialog → list of other plans → pick one → back to the detail of the new plan
        tap(detail.findViewById(R.id.tvBtnChangeProgram))
        // The change and delete buttons both confirm through a dialog whose confirm view has this
        // same id.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmDialogChangePlan))
        val change = follow(detail, ChangeProgramActivity::class.java)
        val plans = change.findViewById<RecyclerView>(R.id.rvChangeProgram)
        // Two other plans are offered, and tvRight without a pick only shows a toast.
        waitUntil("the other plans") { plans.adapter?.itemCount == 2 }
        tap(change.findViewById(syretor.com.librarybase.R.id.tvRight))
        assertEquals(change.getString(R.string.please_select_a_plan), lastToast())
        tap(row(plans, 0))
        tap(change.findViewById(syretor.com.librarybase.R.id.tvRight))
        waitUntil("the plan changed") { change.isFinishing }
        assertEquals("已更换为「运动健康计划」", lastToast())
        // After the change screen's result is delivered, the detail switches to PL2 and shows its
        // first phase's medal. The mascot page updates as well, without being resumed.
        returnResult(detail, change)
        waitUntil("the new plan's detail") { detail.planId == "PL2" && text(row(phases, 0), R.id.tvMedalNameForDetailItem) == "游泳健将" }
        waitUntil("the plan page reloaded") { text(mascot.window.decorView, R.id.tvPlanName) == "运动健康计划" }

        // delete: confirm dialog → back to the plan page, which has no plan now
        tap(detail.findViewById(R.id.tvBtnDeleteProgram))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmDialogChangePlan))
        // Deleting finishes the detail, and the mascot page falls back to its no-plan view.
        waitUntil("the plan deleted") { detail.isFinishing }
        assertEquals("计划已删除", lastToast())
        waitUntil("the plan page reloaded") { mascot.findViewById<View>(R.id.flNoProgram).visibility == View.VISIBLE }
    }
}
