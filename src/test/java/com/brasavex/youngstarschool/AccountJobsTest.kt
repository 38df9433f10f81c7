/*
 * Drives the sign-up, sign-in and password-reset flows through the app's screens. Each test
 * launches an activity, types and taps as a user would, and waits for the asynchronous result. It
 * then follows the started activity and checks where the flow led and what UserInfo and SPUtils
 * now hold. Codes sent by text message are read back through server.verifyCode, which stays null
 * until a code has gone to that mobile.
 */
package com.brasavex.youngstarschool

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.login.activity.CompleteStudentInfoActivity
import com.brasavex.youngstarschool.business.login.activity.ForgetPwdActivity
import com.brasavex.youngstarschool.business.login.activity.LoginActivity
import com.brasavex.youngstarschool.business.login.activity.RegisterActivity
import com.brasavex.youngstarschool.business.login.activity.RegisterSuccessActivity
import com.brasavex.youngstarschool.business.login.fragment.CompleteProgramInfoFragment
import com.brasavex.youngstarschool.business.login.fragment.CompleteStudentInfoFragment
import com.brasavex.youngstarschool.business.mine.activity.ThirdLoginBindMobileActivity
import com.brasavex.youngstarschool.business.mine.entity.ThirdInfoBean
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity
import com.braverex.rxBus.LoginEvent
import com.braverex.rxBus.RxBus
import com.umeng.socialize.UMShareAPI
import com.ycuwq.datepicker.date.DatePicker
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.utils.SPUtils

class AccountJobsTest : AppTestBase() {

    @Test
    fun launchPassesPushLinkOnToItsScreen() {
        // With the first-launch flag off, the launcher is expected to lead to MainActivity, as the
        // follow below checks.
        SPUtils.save("isFirstLaunch", false)
        // The push link's classId has to survive two hops: from the launcher to the main screen,
        // then to course detail.
        val launcher = launch(LauncherActivity::class.java,
                Intent(Intent.ACTION_MAIN).putExtra("push", "yss://course?classId=CL101"))
        // Tapping the countdown view is what moves the launcher on here.
        tap(launcher.findViewById(R.id.tvCountDown))
        val main = follow(launcher, MainActivity::class.java)
        val course = follow(main, CourseDetailActivity::class.java)
        assertEquals("CL101", course.intent.getStringExtra("classId"))
    }

    /** Types digits as the soft keyboard does into a code box (CheckPayPwdView). */
    private fun typeCode(view: View, code: String) {
        // Uses the same InputConnection a soft keyboard would, so this exercises CheckPayPwdView's
        // commitText path: the digit filter, the box limit and the completion callback.
        view.onCreateInputConnection(EditorInfo()).commitText(code, 1)
        idle()
    }

    @Test
    fun registerWithPhonePasswordAndCode() {
        val register = launch(RegisterActivity::class.java)
        val next = register.findViewById<TextView>(R.id.tvNext)
        // Ten digits must leave Next disabled; the eleven-digit mobile typed next is the one
        // accepted.
        type(register.findViewById(R.id.etPhoneNum), "1380000100")
        assertFalse(next.isEnabled)
        type(register.findViewById(R.id.etPhoneNum), "13800001001")
        tap(next)
        // The pager moves to page 1, where the password is typed, only after the phone check
        // answers.
        waitUntil("the phone check") { register.vpRegister().currentItem == 1 }
        // Five characters keep Next disabled, while six are accepted.
        type(register.findViewById(R.id.etInputPwd), "abc12")
        assertFalse(next.isEnabled)
        type(register.findViewById(R.id.etInputPwd), "abc123")
        tap(next)
        // Both conditions are awaited: the server holds a code, and the tip ending with the mobile
        // is shown.
        waitUntil("the code to be sent") { server.verifyCode("13800001001") != null && register.findViewById<View>(R.id.tvSendVerifyTips).isShown }
        assertEquals(2, register.vpRegister().currentItem)
        assertTrue(register.findViewById<TextView>(R.id.tvSendVerifyTips).text.endsWith("13800001001"))
        // The code is read back from the test server, so the test types exactly what was sent.
        typeCode(register.findViewById(R.id.vVerifyInput), server.verifyCode("13800001001")!!)
        tap(next)
        // Registration finishes the activity and starts the success screen, and the new account's
        // token and mobile end up in UserInfo.
        waitUntil("the registration") { register.isFinishing }
        follow(register, RegisterSuccessActivity::class.java)
        assertFalse(UserInfo.getInstance().token.isNullOrEmpty())
        assertEquals("13800001001", UserInfo.getInstance().mobile)
    }

    @Test
    fun registeringAnExistingPhoneOffersLogin() {
        // The account exists on the server but the app is logged out, so registering the same
        // mobile takes the already-registered branch.
        registeredUser("13800001002")
        UserInfo.getInstance().logOut()
        val register = launch(RegisterActivity::class.java)
        type(register.findViewById(R.id.etPhoneNum), "13800001002")
        tap(register.findViewById(R.id.tvNext))
        waitUntil("the account-exists dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("该手机号已注册，可直接登录", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        tap(dialog.findViewById(R.id.tvGoLogin))
        // The login screen gets the mobile as an extra, and the registration pager stays on its
        // first page.
        val login = follow(register, LoginActivity::class.java)
        assertEquals("13800001002", login.intent.getStringExtra("mobile"))
        assertEquals(0, register.vpRegister().currentItem)
    }

    @Test
    fun completeChildInfoAndPickAPlan() {
        registeredUser("13800001003")
        val success = launch(RegisterSuccessActivity::class.java)
        tap(success.findViewById(R.id.tvNext))
        val complete = follow(success, CompleteStudentInfoActivity::class.java)
        // The student form is one fragment of this activity, and the plan list is a second one
        // looked up after confirming.
        val info = complete.supportFragmentManager.fragments.first { it is CompleteStudentInfoFragment }.view!!
        type(info.findViewById(R.id.etInputName), "小星")
        tap(info.findViewById(R.id.tvBirthday))
        val dialog = ShadowDialog.getLatestDialog()
        // The year is computed from the current one, so the expected text below stays right
        // whenever the test runs.
        dialog.findViewById<DatePicker>(R.id.datePicker).setDate(LocalDate.now().year - 5, 3, 7)
        tap(dialog.findViewById(R.id.tvConfirmDate))
        // The field shows the month and day without zero padding, so 3 and 7 give -3-7.
        assertEquals("${LocalDate.now().year - 5}-3-7", info.findViewById<TextView>(R.id.tvBirthday).text.toString())
        // no gender yet: confirm stays off
        assertFalse(info.findViewById<View>(R.id.tvConfirm).isEnabled)
        tap(info.findViewById(R.id.llGenderGirl))
        tap(info.findViewById(R.id.tvConfirm))
        val plans = complete.supportFragmentManager.fragments.first { it is CompleteProgramInfoFragment } as CompleteProgramInfoFragment
        // At least two plans are needed so the test can pick one other than the first.
        waitUntil("the plan list") { plans.planVoList.size > 1 }
        assertFalse(UserInfo.getInstance().currentStudentId.isNullOrEmpty())
        val second = plans.planVoList[1]
        val rv = plans.view!!.findViewById<RecyclerView>(R.id.rvCompletedProgram)
        // Measuring and laying out the list by hand creates its row views, so the row showing the
        // second plan's name can be found and tapped.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 5000)
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvPlanNameForChoice)?.text == second.planName }
        tap(row)
        tap(plans.view!!.findViewById(R.id.tvConfirm))
        // The toast naming the chosen plan confirms the plan was accepted before the app moves to
        // the main screen.
        waitUntil("the plan to be added") { lastToast() == "已加入「${second.planName}」" }
        follow(complete, MainActivity::class.java)
        assertEquals("小星", UserInfo.getInstance().currentStudentNickName)
    }

    @Test
    fun logInWithPassword() {
        // The account is registered with a known password and then logged out, so login starts
        // from the stored mobile.
        registeredUser("13800001004", "abc123")
        UserInfo.getInstance().logOut()
        val login = launch(LoginActivity::class.java)
        // the last mobile is filled in
        assertEquals("13800001004", login.findViewById<TextView>(R.id.etPhone).text.toString())
        // Five characters keep the button disabled. abc124 is long enough but wrong, which must
        // produce the error toast.
        type(login.findViewById(R.id.etPwd), "abc12")
        assertFalse(login.findViewById<View>(R.id.btnLogin).isEnabled)
        type(login.findViewById(R.id.etPwd), "abc124")
        tap(login.findViewById(R.id.btnLogin))
        waitUntil("the wrong password") { lastToast() == "手机号或密码错误" }
        type(login.findViewById(R.id.etPwd), "abc123")
        tap(login.findViewById(R.id.btnLogin))
        // A successful login finishes the login screen and leaves a token in UserInfo.
        waitUntil("the login") { login.isFinishing }
        assertEquals(login.getString(R.string.login_success), lastToast())
        assertFalse(UserInfo.getInstance().token.isNullOrEmpty())
    }

    @Test
    fun codeLoginCreatesAnUnknownAccount() {
        val login = launch(LoginActivity::class.java)
        // tvRight comes from the library's R and switches this screen to code login, where the
        // code field is shown.
        tap(login.findViewById(syretor.com.librarybase.R.id.tvRight))
        assertTrue(login.findViewById<View>(R.id.etVerifyCode).isShown)
        // Asking for a code with no mobile typed yields the invalid-mobile toast.
        tap(login.findViewById(R.id.btnGetVerifyCode))
        assertEquals(login.getString(R.string.please_input_correct_mobile), lastToast())
        type(login.findViewById(R.id.etPhone), "13800001005")
        tap(login.findViewById(R.id.btnGetVerifyCode))
        // Waits until the server holds a code and the code button has been disabled.
        waitUntil("the code") { server.verifyCode("13800001005") != null && !login.findViewById<View>(R.id.btnGetVerifyCode).isEnabled }
        type(login.findViewById(R.id.etVerifyCode), server.verifyCode("13800001005")!!)
        tap(login.findViewById(R.id.btnLogin))
        waitUntil("the login") { login.isFinishing }
        // This mobile was never registered, yet code login ends with it stored in UserInfo along
        // with a token.
        assertEquals("13800001005", UserInfo.getInstance().mobile)
        assertFalse(UserInfo.getInstance().token.isNullOrEmpty())
    }

    /**
     * Sets the third-party identity used by the sign-in button. The uid is the open id that the
     * server binds to a mobile.
     */
    private fun wxIdentity(openId: String) = UMShareAPI.setTestIdentity(mapOf("uid" to openId, "name" to "微信星星", "iconurl" to "", "gender" to "0"))

    /**
     * Cleared after every test so that an identity set in one test cannot reach the next.
     */
    @After
    fun noWxIdentity() = UMShareAPI.setTestIdentity(null)

    @Test
    fun weChatSignInBindsAMobileThenSignsInDirectly() {
        wxIdentity("wx-open-6")
        val login = launch(LoginActivity::class.java)
        tap(login.findViewById(R.id.ivLoginByWx))
        // An open id with no bound mobile yields this toast, and the app moves on to the bind
        // screen.
        waitUntil("the unbound answer") { lastToast() == "该微信尚未绑定手机号，请先绑定" }
        val bind = follow(login, ThirdLoginBindMobileActivity::class.java)
        type(bind.findViewById(R.id.etPhone), "13800001006")
        tap(bind.findViewById(R.id.btnGetVerifyCode))
        waitUntil("the code") { server.verifyCode("13800001006") != null && lastToast() == "验证码已发送" }
        type(bind.findViewById(R.id.etVerifyCode), server.verifyCode("13800001006")!!)
        tap(bind.findViewById(R.id.btnBind))
        waitUntil("the binding") { bind.isFinishing }
        // Binding closes both the bind screen and the login screen under it, then opens the
        // child-info form.
        assertTrue(login.isFinishing)
        follow(bind, CompleteStudentInfoActivity::class.java)
        assertEquals("13800001006", UserInfo.getInstance().mobile)

        // Second round: the same open id, now bound, signs in without going through the bind
        // screen.
        UserInfo.getInstance().logOut()
        val again = launch(LoginActivity::class.java)
        var tokenOnEvent: String? = null
        // Captures UserInfo's token at the moment LoginEvent is delivered. The subscription is
        // disposed once the screen has finished.
        val d = RxBus.instance.toObservableOnly(LoginEvent::class.java).subscribe { tokenOnEvent = UserInfo.getInstance().token }
        tap(again.findViewById(R.id.ivLoginByWx))
        waitUntil("the WeChat login") { again.isFinishing }
        d.dispose()
        assertEquals(again.getString(R.string.login_success), lastToast())
        assertFalse(UserInfo.getInstance().token.isNullOrEmpty())
        // the login is stored before its event goes out
        assertEquals(UserInfo.getInstance().token, tokenOnEvent)
    }

    @Test
    fun bindingAMobileOfAnotherWeChatOffersLogin() {
        val api = ServiceFactory.serviceApi()
        // Binds the mobile to a different open id directly through the API, so the bind screen
        // then meets a mobile that is already taken.
        api.sendVerifyCode(mutableMapOf(), mutableMapOf("mobile" to "13800001007")).blockingFirst()
        api.thirdRegister(mutableMapOf(), mutableMapOf("mobile" to "13800001007", "openId" to "wx-other", "thirdId" to "01",
                "verifyCode" to server.verifyCode("13800001007"))).blockingFirst()
        wxIdentity("wx-open-7")
        // The bind screen is launched directly, with the third-party info passed as the thirdInfo
        // extra.
        val bind = launch(ThirdLoginBindMobileActivity::class.java, Intent().putExtra("thirdInfo", ThirdInfoBean("wx-open-7", "01", "", "微信星星")))
        type(bind.findViewById(R.id.etPhone), "13800001007")
        tap(bind.findViewById(R.id.btnGetVerifyCode))
        // The conflict shows when a code is requested, before any code is typed.
        waitUntil("the repeat dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("该手机号已绑定其他微信账号", dialog.findViewById<TextView>(R.id.tvMsg).text.toString())
        tap(dialog.findViewById(R.id.tvGoLoginPage))
        val login = follow(bind, LoginActivity::class.java)
        // The login screen opens with the conflicting mobile already filled in.
        assertEquals("13800001007", login.findViewById<TextView>(R.id.etPhone).text.toString())
    }

    @Test
    fun forgottenPasswordIsResetWithACode() {
        registeredUser("13800001008", "abc123")
        UserInfo.getInstance().logOut()
        val login = launch(LoginActivity::class.java)
        tap(login.findViewById(R.id.tvForgetPwd))
        val forget = follow(login, ForgetPwdActivity::class.java)
        // With no mobile typed, the code button yields only the enter-mobile toast.
        tap(forget.findViewById(R.id.btnGetVerifyCode))
        assertEquals(forget.getString(R.string.please_input_mobile), lastToast())
        type(forget.findViewById(R.id.etPhone), "13800001008")
        tap(forget.findViewById(R.id.btnGetVerifyCode))
        waitUntil("the code") { server.verifyCode("13800001008") != null && lastToast() == "验证码已发送" }
        type(forget.findViewById(R.id.etVerifyCode), server.verifyCode("13800001008")!!)
        type(forget.findViewById(R.id.etPwd), "xyz789")
        tap(forget.findViewById(R.id.tvForgetPwdCommit))
        // The reset finishes this screen, and the login screen still open beneath it accepts the
        // new password.
        waitUntil("the reset") { forget.isFinishing }
        assertEquals("密码修改成功", lastToast())
        type(login.findViewById(R.id.etPwd), "xyz789")
        tap(login.findViewById(R.id.btnLogin))
        waitUntil("the login") { login.isFinishing }
        assertEquals(login.getString(R.string.login_success), lastToast())
    }

    @Test
    fun resettingAnUnknownMobileOffersRegister() {
        val forget = launch(ForgetPwdActivity::class.java)
        type(forget.findViewById(R.id.etPhone), "13800001009")
        tap(forget.findViewById(R.id.btnGetVerifyCode))
        waitUntil("the account-not-exist dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals("该手机号尚未注册", dialog.findViewById<TextView>(R.id.tvMsgAccountNotExist).text.toString())
        // This button dismisses the dialog and leaves the user on the reset screen.
        tap(dialog.findViewById(R.id.tvForgetPwd))
        assertFalse(dialog.isShowing)
        tap(forget.findViewById(R.id.btnGetVerifyCode))
        // Requires a new dialog instance rather than the dismissed one before its register button
        // is tapped.
        waitUntil("the dialog again") { ShadowDialog.getLatestDialog()?.let { it !== dialog && it.isShowing } == true }
        dialog = ShadowDialog.getLatestDialog()
        tap(dialog.findViewById(R.id.tvGoRegister))
        val register = follow(forget, RegisterActivity::class.java)
        // The register screen opens with the mobile already filled in.
        assertEquals("13800001009", register.findViewById<TextView>(R.id.etPhoneNum).text.toString())
    }

    @Test
    fun anExpiredLoginLogsOutAndOpensLogin() {
        registeredUser("13800001010")
        SPUtils.save("isFirstLaunch", false)
        // Every token the server has issued becomes invalid, so requests made by the main screen
        // are refused.
        server.expireAllTokens()
        val main = launch(MainActivity::class.java)
        // A forced logout clears the token and the current student id, then starts the login
        // screen.
        waitUntil("the forced logout") { UserInfo.getInstance().token.isNullOrEmpty() }
        follow(main, LoginActivity::class.java)
        // Null and empty both count as cleared here.
        assertEquals("", UserInfo.getInstance().currentStudentId ?: "")
    }

    @Test
    fun childInfoOnAFirstLaunchOffersSkipAndKeepsTheFlag() {
        // No first-launch flag has been saved before this launch.
        val complete = launch(CompleteStudentInfoActivity::class.java)
        assertTrue(complete.findViewById<View>(syretor.com.librarybase.R.id.tvRight).isShown)
        // SPUtils.get returns the default true when the key is absent, so this checks that the
        // screen did not store false.
        assertEquals(true, SPUtils.get("isFirstLaunch", true))
    }

    /**
     * Shorthand for the registration pager, whose currentItem tells which step is showing.
     */
    private fun RegisterActivity.vpRegister() = findViewById<android.support.v4.view.ViewPager>(R.id.vpRegister)
}
