/*
 * Runs the course purchase flow screen by screen: signing up from course detail, confirming the
 * order, picking a pay way, the pay result, the order list and order detail, and the remind-mobile
 * and real-name forms reached from the order screen. Orders are created and cancelled straight
 * through the service API, with NetRequest supplying the signed parameters, so a test can start at
 * any screen with an order already in a known state. Screens are launched with an orderId or
 * classId extra. Each test waits for loaded text before it acts. Pay outcomes are set through
 * server.markPaid and PayTask.setNextResult.
 */
package com.brasavex.youngstarschool

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.alipay.sdk.app.PayTask
import com.brasavex.youngstarschool.business.login.activity.CompleteStudentInfoActivity
import com.brasavex.youngstarschool.business.login.activity.LoginActivity
import com.brasavex.youngstarschool.business.mine.activity.SetRemindMobileActivity
import com.brasavex.youngstarschool.business.mine.activity.StudentRealInfoActivity
import com.brasavex.youngstarschool.business.study.activity.CourseBuyResultActivity
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity
import com.brasavex.youngstarschool.business.study.activity.CourseOrderListActivity
import com.brasavex.youngstarschool.business.study.activity.CourseOrderPayActivity
import com.brasavex.youngstarschool.business.study.activity.CreateOrderActivity
import com.brasavex.youngstarschool.business.study.activity.OrderDetailActivity
import com.brasavex.youngstarschool.business.study.fragment.CourseOrderListFragment
import com.brasavex.youngstarschool.pay.WebPayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.request.NetRequest

class OrderJobsTest : AppTestBase() {

    /** A logged-in user with one child, added through the app's API as the add-child screen does. */
    /** Waits for the server's answer to open the next screen, then starts it. */
    private fun <T : Activity> awaitNext(from: Activity, cls: Class<T>): T {
        // peekNextStartedActivity leaves the intent queued, so follow can still take it
        // afterwards. A plain follow right after a tap could find nothing yet while the answer is
        // still on its way.
        waitUntil("${cls.simpleName} to be started") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        return follow(from, cls)
    }

    /**
     * Reads any TextView, EditTexts included; the real-info checks use it on etGuardianName and
     * etStudentIdNum.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun orderByApi(classId: String, amount: String): String {
        // The studentId comes from UserInfo, so userWithChild must have run first, or the order
        // goes out without the child it belongs to.
        val r = NetRequest().put("studentId", UserInfo.getInstance().currentStudentId).put("classId", classId).put("trueAmount", amount)
        return ServiceFactory.serviceApi().createOrder(r.apiSign, r.apiParams).blockingFirst().resp!!.orderId!!
    }

    private fun cancelByApi(orderId: String) {
        // The cancel answer is not checked here; callers check the cancelled state through the
        // screens.
        val r = NetRequest().put("orderId", orderId)
        ServiceFactory.serviceApi().cancelOrder(r.apiSign, r.apiParams).blockingFirst()
    }

    /**
     * The intent names its component and carries the orderId extra that the order screens read.
     */
    private fun <T : Activity> withOrder(cls: Class<T>, orderId: String): T =
            launch(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtra("orderId", orderId))

    /** The pay screen once its payment ways have arrived. */
    private fun payScreen(orderId: String): CourseOrderPayActivity {
        val pay = withOrder(CourseOrderPayActivity::class.java, orderId)
        // The course name filling in marks the end of the pay screen's load, which the pay-way
        // rows depend on.
        waitUntil("payment ways") { text(pay, R.id.tvOrderCourseName).isNotEmpty() }
        return pay
    }

    /** Row [i] of a list, laid out as the screen shows it. */
    private fun row(rv: RecyclerView, i: Int): View {
        // Scrolls to the row and gives the main looper 100 ms so the RecyclerView lays it out.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and !!
        // turns that into a failure. Inside this class this member is used instead of the
        // package-level row(rv, position), which lays the list out by measuring instead.
        rv.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun courseDetail(classId: String): CourseDetailActivity {
        val detail = launch(CourseDetailActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity::class.java).putExtra("classId", classId))
        // The price text appears only once the course detail has loaded, so it marks the screen as
        // ready for sign-up.
        waitUntil("course detail") { text(detail, R.id.tvCoursePrice).isNotEmpty() }
        return detail
    }

    /** Course detail → sign up → the confirmed order screen. */
    private fun orderScreen(classId: String = "CL103"): CreateOrderActivity {
        val detail = courseDetail(classId)
        tap(detail.findViewById(R.id.tvBtnSingUp))
        // Sign-up waits for a server answer before the order screen starts, so awaitNext is used
        // rather than follow.
        val order = awaitNext(detail, CreateOrderActivity::class.java)
        waitUntil("confirmed order") { text(order, R.id.tvCourseName).isNotEmpty() }
        return order
    }

    @Test
    fun signUpConfirmsAndCreatesTheOrderThenOpensPayment() {
        // The default user from userWithChild provides both the nickname and the hint phone,
        // 13800000001, that the order screen shows.
        userWithChild(birthday = "2018-5-6")
        val order = orderScreen()
        assertEquals("少儿创意绘画", text(order, R.id.tvCourseName))
        assertEquals("小明", text(order, R.id.tvStudentNickName))
        assertEquals("13800000001", text(order, R.id.tvHintPhone))
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.flPerfectingData).visibility)

        // Submitting with the agreement box unchecked only shows the policy toast and starts
        // nothing.
        tap(order.findViewById(R.id.tvSubmit))
        assertEquals(order.getString(R.string.please_read_and_agreement_buy_policy), lastToast())

        order.findViewById<CheckBox>(R.id.cbBuyAgreement).isChecked = true
        // With the box checked, the order is created and the pay screen opens.
        tap(order.findViewById(R.id.tvSubmit))
        val pay = awaitNext(order, CourseOrderPayActivity::class.java)
        // The confirm screen finishes as the pay screen opens.
        assert(order.isFinishing)
        waitUntil("payment ways") { text(pay, R.id.tvOrderCourseName).isNotEmpty() }
        // The price shown comes from the order created for CL103.
        assertEquals("1280.00", text(pay, R.id.tvOrderPrice))
    }

    @Test
    fun signUpRoutesByLoginChildAndAnExistingOrder() {
        // With nobody logged in, sign-up leads to login. After registering with no child, it leads
        // to completing the student info. Each step is checked from the started intent without
        // launching it.
        val detail = courseDetail("CL103")
        tap(detail.findViewById(R.id.tvBtnSingUp))
        assertEquals(LoginActivity::class.java.name, startedNext()?.component?.className)
        registeredUser()
        tap(detail.findViewById(R.id.tvBtnSingUp))
        assertEquals(CompleteStudentInfoActivity::class.java.name, startedNext()?.component?.className)

        val r = NetRequest().put("nickName", "小明").put("birthday", "2018-5-6").put("gender", "1")
        // The child is added through the API and made current by hand, since the complete-info
        // screen is not run.
        UserInfo.getInstance().currentStudentId =
                ServiceFactory.serviceApi().addChild(r.apiSign, r.apiParams).blockingFirst().resp!!.studentId
        // An unpaid order for the same class makes the next sign-up show the existing-order dialog
        // instead of opening the order screen.
        val orderId = orderByApi("CL103", "1280.00")
        tap(detail.findViewById(R.id.tvBtnSingUp))
        waitUntil("existing-order dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog is kept so the second wait can tell a newly shown dialog from this one, since
        // getLatestDialog would otherwise still return it.
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tvMsgOrderExist).text.contains("待支付订单"))
        tap(dialog.findViewById(R.id.tvGoPayOrder))
        assertEquals(orderId, follow(detail, CourseOrderPayActivity::class.java).orderId)

        tap(detail.findViewById(R.id.tvBtnSingUp))
        // The identity check (!==) against the first dialog makes the wait end only on the new
        // one.
        waitUntil("existing-order dialog") { ShadowDialog.getLatestDialog() !== dialog && ShadowDialog.getLatestDialog()?.isShowing == true }
        dialog = ShadowDialog.getLatestDialog()
        // Cancelling from the dialog removes the pending order, so the third sign-up goes on to
        // CreateOrderActivity.
        tap(dialog.findViewById(R.id.tvGoCancelOrder))
        waitUntil("the cancel") { lastToast() == "订单已取消" }
        tap(detail.findViewById(R.id.tvBtnSingUp))
        awaitNext(detail, CreateOrderActivity::class.java)
    }

    @Test
    fun remindMobileIsSetFromTheOrderScreen() {
        userWithChild(birthday = "2018-5-6")
        val order = orderScreen()
        // llPhone opens the remind-mobile form. A 10-digit number is refused with the input
        // prompt, and the form stays open.
        tap(order.findViewById(R.id.llPhone))
        val set = follow(order, SetRemindMobileActivity::class.java)
        type(set.findViewById(R.id.etPhone), "1390000000")
        tap(set.findViewById(R.id.tvConfirm))
        assertEquals(set.getString(R.string.please_input_mobile), lastToast())

        type(set.findViewById(R.id.etPhone), "13900000002")
        tap(set.findViewById(R.id.tvConfirm))
        // A valid number is saved to UserInfo and the form finishes. The toast and the stored
        // value are both checked.
        waitUntil("the new mobile") { set.isFinishing }
        assertEquals("提醒手机号设置成功", lastToast())
        assertEquals("13900000002", UserInfo.getInstance().remindMobile)
        // returnResult hands the form's result back to the order screen, which then shows the new
        // number in tvHintPhone.
        returnResult(order, set)
        assertEquals("13900000002", text(order, R.id.tvHintPhone))
        // a later order screen shows it as well
        assertEquals("13900000002", text(orderScreen(), R.id.tvHintPhone))
    }

    @Test
    fun realNameFormChecksInOrderSavesThenIsReadOnly() {
        userWithChild(birthday = "2018-5-6")
        val order = orderScreen()
        tap(order.findViewById(R.id.flPerfectingData))
        val real = follow(order, StudentRealInfoActivity::class.java)
        // tvRight reads "complete" while no real info exists. The same view reads "modification"
        // once the info is saved, as the end of the test checks.
        val complete = real.findViewById<TextView>(R.id.tvRight)
        assertEquals(real.getString(R.string.complete), complete.text.toString())
        // submitSays taps complete and expects the toast for the first missing field. The fields
        // are filled one at a time, so each check stops at the next field in order: name, gender,
        // child id, guardian name, guardian id, relationship.
        fun submitSays(msg: Int) {
            tap(complete)
            assertEquals(real.getString(msg), lastToast())
        }
        submitSays(R.string.please_input_baby_real_name)
        type(real.findViewById(R.id.etInputStudentName), "王小明")
        submitSays(R.string.please_select_baby_gender)
        tap(real.findViewById(R.id.llGenderBoy))
        submitSays(R.string.please_input_baby_id_num)
        type(real.findViewById(R.id.etStudentIdNum), "11010120180506001X")
        submitSays(R.string.please_input_guardian_name)
        type(real.findViewById(R.id.etGuardianName), "王大明")
        submitSays(R.string.please_input_guardian_id_num)
        type(real.findViewById(R.id.etGuardianIdNum), "110101198001010011")
        submitSays(R.string.please_select_guardian)
        tap(real.findViewById(R.id.tvRelationship))
        // The relationship picker is a popup window. Confirming it right away gives father.
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.tvConfirmShipSelector))
        assertEquals(real.getString(R.string.father), text(real, R.id.tvRelationship))

        tap(complete)
        // Saving finishes the form and marks UserInfo as having real info, with the child's real
        // name stored.
        waitUntil("the real info saved") { real.isFinishing }
        assertEquals("修改成功", lastToast())
        assertTrue(UserInfo.getInstance().ifHasRealInfo())
        assertEquals("王小明", UserInfo.getInstance().currentStudentRealName)
        returnResult(order, real)
        // The order screen reloads after the result, so the real-info block shows up only after a
        // wait.
        waitUntil("the order reloaded") { order.findViewById<View>(R.id.llBabyRealInfo).visibility == View.VISIBLE }
        assertEquals("王小明", text(order, R.id.tvStudentRealName))
        assertEquals("11010120180506001X", text(order, R.id.tvStudentCardId))

        // A new form opened while real info exists shows "modification", keeps the guardian name,
        // and makes the name field unfocusable.
        val again = launch(StudentRealInfoActivity::class.java)
        assertEquals(again.getString(R.string.modification), text(again, R.id.tvRight))
        assertEquals("王大明", text(again, R.id.etGuardianName))
        assertFalse(again.findViewById<View>(R.id.etInputStudentName).isFocusable)
    }

    @Test
    fun realNameRejectedByTheServerAndRefreshedOnReturn() {
        userWithChild(birthday = "2018-5-6")
        val real = launch(StudentRealInfoActivity::class.java)
        type(real.findViewById(R.id.etInputStudentName), "李小红")
        tap(real.findViewById(R.id.llGenderGirl))
        // The short id 12345 gets past the form's own checks here. The server refuses it with a
        // toast, and the form stays open.
        type(real.findViewById(R.id.etStudentIdNum), "12345")
        type(real.findViewById(R.id.etGuardianName), "李大红")
        type(real.findViewById(R.id.etGuardianIdNum), "110101198001010011")
        // The relationship text is set directly instead of through the popup.
        real.findViewById<TextView>(R.id.tvRelationship).text = real.getString(R.string.mother)
        tap(real.findViewById(R.id.tvRight))
        waitUntil("the server's answer") { lastToast() == "请输入正确的身份证号" }
        assertFalse(real.isFinishing)

        // completed meanwhile elsewhere (another device); coming back re-reads the login
        val r = NetRequest().put("studentName", "李小红").put("studentIdNumber", "110101201805060021").put("gender", "0")
                .put("guardianName", "李大红").put("guardianIdNumber", "110101198001010011").put("relationship", "1")
        // The info is saved through the API without the form. Restarting the activity makes it
        // read the login again and switch to the read-only modification state, showing the
        // server's id number.
        ServiceFactory.serviceApi().updateStudentInfo(r.apiSign, r.apiParams).blockingFirst()
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(real)
        waitUntil("the token check") { text(real, R.id.tvRight) == real.getString(R.string.modification) }
        assertEquals("110101201805060021", text(real, R.id.etStudentIdNum))
        assertFalse(real.findViewById<View>(R.id.etStudentIdNum).isFocusable)
    }

    @Test
    fun payingWithAlipayThatStaysUnpaidShowsPayFailed() {
        userWithChild(birthday = "2018-5-6")
        val orderId = orderByApi("CL103", "1280.00")
        val pay = payScreen(orderId)
        val rv = pay.findViewById<RecyclerView>(R.id.rvPayChannel)
        // The first pay way starts checked. Tapping row 1 checks it and unchecks row 0.
        assertTrue(row(rv, 0).findViewById<CheckBox>(R.id.cbPayChannel).isChecked)
        tap(row(rv, 1))
        assertTrue(row(rv, 1).findViewById<CheckBox>(R.id.cbPayChannel).isChecked)
        assertFalse(row(rv, 0).findViewById<CheckBox>(R.id.cbPayChannel).isChecked)

        // Paying while the order is still unpaid finishes the pay screen and opens the result
        // screen in its not-completed state, with re-pay on the right.
        tap(pay.findViewById(R.id.tvBtnPay))
        val result = awaitNext(pay, CourseBuyResultActivity::class.java)
        assertTrue(pay.isFinishing)
        assertEquals("支付未完成", text(result, R.id.tvResultTitle))
        assertEquals(result.getString(R.string.re_pay), text(result, R.id.tvPayResultRightBtn))
        // The left button opens the detail of the same order.
        tap(result.findViewById(R.id.tvPayResultLeftBtn))
        assertEquals(orderId, follow(result, OrderDetailActivity::class.java).orderId)
    }

    @Test
    fun wechatUnpaidThenRepayPaidAtTheStandInShowsSuccess() {
        userWithChild(birthday = "2018-5-6")
        val orderId = orderByApi("CL103", "1280.00")
        val pay = payScreen(orderId)
        // The default pay way with no payment made gives the failed result. Re-pay on the right
        // opens a new pay screen for the same order.
        tap(pay.findViewById(R.id.tvBtnPay))
        val failed = awaitNext(pay, CourseBuyResultActivity::class.java)
        assertEquals(failed.getString(R.string.see_order), text(failed, R.id.tvPayResultLeftBtn))

        tap(failed.findViewById(R.id.tvPayResultRightBtn))
        val again = follow(failed, CourseOrderPayActivity::class.java)
        waitUntil("payment ways") { text(again, R.id.tvOrderCourseName).isNotEmpty() }
        // Row 1 is picked, and PayTask is given the result status its next call returns.
        tap(row(again.findViewById(R.id.rvPayChannel), 1))
        PayTask.setNextResult(mapOf("resultStatus" to "9000"))
        // the pay answer arrives; billing marks the order paid before the app asks about it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The click starts the pay request. The loop runs main-looper tasks one at a time until
        // the loading layout hides, sleeping 20 ms whenever the looper is idle so answers from
        // other threads can arrive. It fails after 10 seconds.
        again.findViewById<View>(R.id.tvBtnPay).performClick()
        val loading = again.findViewById<View>(R.id.xLoadingLayout)
        val end = System.currentTimeMillis() + 10_000
        while (loading.visibility == View.VISIBLE) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the pay answer" }
            if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(20) else shadowOf(Looper.getMainLooper()).runOneTask()
        }
        // The order is marked paid after the loading ends and before awaitNext, so the result
        // screen that then opens reports success.
        server.markPaid(orderId)
        val paid = awaitNext(again, CourseBuyResultActivity::class.java)
        assertEquals("支付成功", text(paid, R.id.tvResultTitle))
        assertEquals(paid.getString(R.string.see_course), text(paid, R.id.tvPayResultRightBtn))
        // A paid result offers see-course on the right, which opens the class that was ordered.
        tap(paid.findViewById(R.id.tvPayResultRightBtn))
        assertEquals("CL103", follow(paid, CourseDetailActivity::class.java).intent.getStringExtra("classId"))
    }

    @Test
    fun webPayWayOpensItsPayPageWithTheOrdersToken() {
        userWithChild(birthday = "2018-5-6")
        val orderId = orderByApi("CL103", "1280.00")
        val pay = payScreen(orderId)
        // Row 2 is the web pay way. Paying opens WebPayActivity, whose WebView, the first child of
        // flWebGroup, loads the test server's pay page with a payfortoken query.
        tap(row(pay.findViewById(R.id.rvPayChannel), 2))
        tap(pay.findViewById(R.id.tvBtnPay))
        val web = awaitNext(pay, WebPayActivity::class.java)
        val url = shadowOf(web.findViewById<FrameLayout>(R.id.flWebGroup).getChildAt(0) as WebView).lastLoadedUrl
        assertTrue(url, url.startsWith(server.baseUrl + "h5/pay.html?payfortoken="))
        // The page is fetched straight from the server to check that it names this order and shows
        // it as 待支付.
        val page = URL(url).readText()
        assertTrue(page, page.contains("订单编号：$orderId") && page.contains("待支付"))
    }

    @Test
    fun orderListPagesCancelsPaysAndOpensDetails() {
        userWithChild(birthday = "2018-5-6")
        // Three orders are created, oldest to newest: CL201 paid, CL301 unpaid, CL103 unpaid. The
        // all tab's first page holds two of them, newest first, and a pull brings the third.
        val paid = orderByApi("CL201", "980.00")
        server.markPaid(paid)
        val unpaid = orderByApi("CL301", "1680.00")
        val newest = orderByApi("CL103", "1280.00")

        val list = launch(CourseOrderListActivity::class.java)
        // The fragment whose orderStatus is "-1" backs the all list. The unpaid tab's fragment,
        // with orderStatus "0", is looked up the same way later.
        val all = list.supportFragmentManager.fragments.map { it as CourseOrderListFragment }.first { it.orderStatus == "-1" }
        waitUntil("the first page") { all.orderList.isNotEmpty() }
        assertEquals(listOf(newest, unpaid), all.orderList.map { it.orderId })
        val rv = all.view!!.findViewById<RecyclerView>(R.id.rvOrderList)
        rv.scrollToPosition(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The pull loads the next page, which adds the paid CL201 order at index 2.
        pullUp(all.view!!.findViewById(R.id.refreshLayoutOrderList))
        waitUntil("the next page") { all.orderList.size == 3 }
        assertEquals(paid, all.orderList[2].orderId)

        // On the unpaid row the buy button opens payment. A tap on the paid row opens its detail.
        tap(row(rv, 1).findViewById(R.id.tvBtnBuyOrderDetail))
        assertEquals(unpaid, follow(list, CourseOrderPayActivity::class.java).orderId)
        tap(row(rv, 2))
        assertEquals(paid, follow(list, OrderDetailActivity::class.java).orderId)

        // Cancelling row 0 waits for both the toast and its clientOrderStatus becoming 1. Its buy
        // button then reads 重新购买 and goes back to course detail for CL103.
        tap(row(rv, 0).findViewById(R.id.tvCancelOrder))
        waitUntil("the cancel") { lastToast() == "订单已取消" && all.orderList.firstOrNull()?.clientOrderStatus == 1 }
        assertEquals("重新购买", row(rv, 0).findViewById<TextView>(R.id.tvBtnBuyOrderDetail).text.toString())
        tap(row(rv, 0).findViewById(R.id.tvBtnBuyOrderDetail))
        assertEquals("CL103", follow(list, CourseDetailActivity::class.java).intent.getStringExtra("classId"))

        // performClick on the radio button goes through the tab group's listener. idle lets the
        // page switch settle before the fragment is looked up.
        list.findViewById<View>(R.id.rbUnPay).performClick() // the tab group switches the page
        idle()
        val unpaidTab = list.supportFragmentManager.fragments.map { it as CourseOrderListFragment }.first { it.orderStatus == "0" }
        waitUntil("the unpaid tab") { unpaidTab.orderList.isNotEmpty() }
        // Only CL301 is left unpaid, since CL103 was cancelled and CL201 paid.
        assertEquals(listOf(unpaid), unpaidTab.orderList.map { it.orderId })
    }

    @Test
    fun orderDetailFollowsTheOrderStatus() {
        userWithChild(birthday = "2018-5-6")
        val orderId = orderByApi("CL103", "1280.00")
        // A new unpaid order shows 待支付 and the end time, and its pay button and course block each
        // open their screen.
        val detail = withOrder(OrderDetailActivity::class.java, orderId)
        waitUntil("the order") { text(detail, R.id.tvOrderStatus).isNotEmpty() }
        assertEquals("待支付", text(detail, R.id.tvOrderStatus))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tvEndTime).visibility)
        tap(detail.findViewById(R.id.tvBtnPay))
        assertEquals(orderId, follow(detail, CourseOrderPayActivity::class.java).orderId)
        tap(detail.findViewById(R.id.llCourseInfo))
        assertEquals("CL103", follow(detail, CourseDetailActivity::class.java).intent.getStringExtra("classId"))

        // back from paying: the order is reloaded
        server.markPaid(orderId)
        // Pausing and then resuming makes the detail reload. It now sees the order paid: the pay
        // button is gone and the pay time is shown.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail)
        waitUntil("the paid order") { text(detail, R.id.tvOrderStatus) == "已支付" }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tvBtnPay).visibility)
        assertTrue(text(detail, R.id.tvOrderPayTime).startsWith("支付时间"))

        // An order cancelled through the API shows 已取消, with both the pay button and the create
        // time hidden.
        val cancelledId = orderByApi("CL201", "980.00")
        cancelByApi(cancelledId)
        val cancelled = withOrder(OrderDetailActivity::class.java, cancelledId)
        waitUntil("the cancelled order") { text(cancelled, R.id.tvOrderStatus) == "已取消" }
        assertEquals(View.GONE, cancelled.findViewById<View>(R.id.tvBtnPay).visibility)
        assertEquals(View.GONE, cancelled.findViewById<View>(R.id.tvOrderCreateTime).visibility)
    }
}
