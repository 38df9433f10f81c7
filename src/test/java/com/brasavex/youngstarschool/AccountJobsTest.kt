package com.brasavex.youngstarschool

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.login.activity.LoginActivity
import com.brasavex.youngstarschool.business.login.activity.RegisterActivity
import com.brasavex.youngstarschool.business.login.activity.RegisterSuccessActivity
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import syretor.com.librarybase.UserInfo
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

    /** Types digits as the soft keyboard does into a code box (CheckPayPwdView). */
    private fun typeCode(view: View, code: String) {
        view.onCreateInputConnection(EditorInfo()).commitText(code, 1)
        idle()
    }

    @Test
    fun registerWithPhonePasswordAndCode() {
        val register = launch(RegisterActivity::class.java)
        val next = register.findViewById<TextView>(R.id.tvNext)
        type(register.findViewById(R.id.etPhoneNum), "1380000100")
        assertFalse(next.isEnabled)
        type(register.findViewById(R.id.etPhoneNum), "13800001001")
        tap(next)
        waitUntil("the phone check") { register.vpRegister().currentItem == 1 }
        type(register.findViewById(R.id.etInputPwd), "abc12")
        assertFalse(next.isEnabled)
        type(register.findViewById(R.id.etInputPwd), "abc123")
        tap(next)
        waitUntil("the code to be sent") { server.verifyCode("13800001001") != null && register.findViewById<View>(R.id.tvSendVerifyTips).isShown }
        assertEquals(2, register.vpRegister().currentItem)
        assertTrue(register.findViewById<TextView>(R.id.tvSendVerifyTips).text.endsWith("13800001001"))
        typeCode(register.findViewById(R.id.vVerifyInput), server.verifyCode("13800001001")!!)
        tap(next)
        waitUntil("the registration") { register.isFinishing }
        follow(register, RegisterSuccessActivity::class.java)
        assertFalse(UserInfo.getInstance().token.isNullOrEmpty())
        assertEquals("13800001001", UserInfo.getInstance().mobile)
    }

    @Test
    fun registeringAnExistingPhoneOffersLogin() {
        registeredUser("13800001002")
        UserInfo.getInstance().logOut()
        val register = launch(RegisterActivity::class.java)
        type(register.findViewById(R.id.etPhoneNum), "13800001002")
        tap(register.findViewById(R.id.tvNext))
        waitUntil("the account-exists dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("该手机号已注册，可直接登录", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        tap(dialog.findViewById(R.id.tvGoLogin))
        val login = follow(register, LoginActivity::class.java)
        assertEquals("13800001002", login.intent.getStringExtra("mobile"))
        assertEquals(0, register.vpRegister().currentItem)
    }

    private fun RegisterActivity.vpRegister() = findViewById<android.support.v4.view.ViewPager>(R.id.vpRegister)
}
