/*
 * Drives the profile, account and settings screens through Robolectric: each test first makes an
 * account with direct calls on the service API and stores its login in the UserInfo singleton,
 * which the screens read. Only then does it launch a screen. It then taps and types through the
 * chain of activities, following each one started and passing results back down the stack. Results
 * are checked three ways: on screen text and toasts, in UserInfo, and against the server through
 * checkToken and login. State shared across tests lives in UserInfo, in Album.paths (read by the
 * Album provider that answers MediaStore queries) and in the UMShareAPI test identity, which is
 * cleared after every test.
 */
package com.brasavex.youngstarschool

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.login.activity.ForgetPwdForSetActivity
import com.brasavex.youngstarschool.business.mine.activity.AboutUsActivity
import com.brasavex.youngstarschool.business.mine.activity.BindMobileActivity
import com.brasavex.youngstarschool.business.mine.activity.BindMobileSuccessActivity
import com.brasavex.youngstarschool.business.mine.activity.LoginPwdActivity
import com.brasavex.youngstarschool.business.mine.activity.ModifyBirthdayActivity
import com.brasavex.youngstarschool.business.mine.activity.ModifyGenderActivity
import com.brasavex.youngstarschool.business.mine.activity.ModifyLoginPwdActivity
import com.brasavex.youngstarschool.business.mine.activity.ModifyMobileActivity
import com.brasavex.youngstarschool.business.mine.activity.ModifyMobileInputVerifyCodeActivity
import com.brasavex.youngstarschool.business.mine.activity.ModifyNickNameActivity
import com.brasavex.youngstarschool.business.mine.activity.MyInformationActivity
import com.brasavex.youngstarschool.business.mine.activity.SetLoginPwdActivity
import com.brasavex.youngstarschool.business.mine.activity.SettingsActivity
import com.brasavex.youngstarschool.business.mine.activity.StudentInformationActivity
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar
import com.brasavex.youngstarschool.utils.imageChooser.CropImageActivity
import com.brasavex.youngstarschool.utils.imageChooser.SelectPhotoActivity
import com.umeng.socialize.UMShareAPI
import com.ycuwq.datepicker.date.DatePicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.network.ServiceFactory
import syretor.com.librarybase.network.request.NetRequest
import java.io.File
import java.net.URL

/** The profile, account and settings screens. */
class ProfileJobsTest : AppTestBase() {
    /**
     * The right-hand title-bar view id from the library module; the tests tap it as the save or
     * confirm action on the nickname, gender, birthday, crop and picker screens.
     */
    private val tvRight = syretor.com.librarybase.R.id.tvRight
    /**
     * A getter, so ServiceFactory.serviceApi() is called again on every use rather than once when
     * the test object is built.
     */
    private val api get() = ServiceFactory.serviceApi()

    /**
     * Clears any identity set by a WeChat test, so a later test that taps the WeChat row does not
     * silently bind with it.
     */
    @After
    fun noWeChat() = UMShareAPI.setTestIdentity(null)

    // ---- helpers ----

    /** A registered user with one child (boy 小明, born 2016-5-1), stored as the app stores a login. */
    private fun userWithChild(): String {
        // The child is added while logged in as this user, and only afterwards is checkToken read
        // back. In the other order, the stored login would lack the child, and screens reading
        // userStudentVo would find none.
        val mobile = registeredUser()
        // Gender "1" is shown as the boy label in the student tests; after the girl option is
        // saved, the server reports "0".
        val add = NetRequest().put("nickName", "小明").put("birthday", "2016-5-1").put("gender", "1")
        api.addChild(add.apiSign, add.apiParams).blockingFirst()
        val check = NetRequest()
        // updateForLogin replaces the stored login with the fresh checkToken reply, which now
        // includes the child.
        UserInfo.getInstance().updateForLogin(api.checkToken(check.apiSign, check.apiParams).blockingFirst().resp!!)
        return mobile
    }

    /** A user made by logging in with an SMS code: no password yet. */
    private fun userWithoutPassword(mobile: String = "13800000003"): String {
        // The code must be sent first; server.verifyCode then returns the code the server issued
        // for this number, and login with an empty password accepts it.
        val send = NetRequest().put("mobile", mobile)
        api.sendVerifyCode(send.apiSign, send.apiParams).blockingFirst()
        val login = NetRequest().put("mobile", mobile).put("password", "").put("verifyCode", server.verifyCode(mobile))
        UserInfo.getInstance().updateForLogin(api.login(login.apiSign, login.apiParams).blockingFirst().resp!!)
        return mobile
    }

    /**
     * Judges success only by reply code "0" and never stores the result, so the login kept in
     * UserInfo is unchanged by these checks.
     */
    private fun logsIn(mobile: String, password: String): Boolean {
        val login = NetRequest().put("mobile", mobile).put("password", password)
        return api.login(login.apiSign, login.apiParams).blockingFirst().code == "0"
    }

    /**
     * The "tag" extra opens MainActivity on its mine tab instead of its default tab.
     */
    private fun mineTab(): MainActivity = launch(MainActivity::class.java, Intent().putExtra("tag", NavigationBar.TAG_MINE))

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The user comes back to [a] after the screen above it closed: it pauses and resumes, as the system does. */
    private fun comeBackTo(a: Activity) {
        reap()
        InstrumentationRegistry.getInstrumentation().apply { callActivityOnPause(a); callActivityOnResume(a) }
        idle()
    }

    /**
     * Taps inside whichever dialog was shown last, so it must be called right after the tap that
     * opens the dialog.
     */
    private fun tapInDialog(id: Int) = tap(ShadowDialog.getLatestDialog().findViewById<View>(id))

    /**
     * Polls instead of reading once, for toasts that appear only after a network reply; validation
     * done on the screen itself is read at once with lastToast().
     */
    private fun waitForToast(text: String) = waitUntil("toast $text") { lastToast() == text }

    /** One red picture in the device's album (the MediaStore the picker reads); camera and storage allowed. */
    private fun albumWithOnePicture() {
        // Writes a 40 by 40 PNG filled red under the app cache, in a DCIM folder, so the picker
        // has a real decodable file to open.
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "DCIM/red.png").apply { parentFile.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Registers Album under the MediaStore authority, so the picker's MediaStore queries are
        // answered by Album from Album.paths.
        Robolectric.buildContentProvider(Album::class.java).create(MediaStore.AUTHORITY)
        Album.paths = listOf(file.path)
        // Granting these up front keeps the picker and camera flows from stopping at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** From a profile screen's avatar: pick the album picture, crop it, and come back with it. */
    private fun pickAndCropAvatar(profile: Activity, avatar: View) {
        // Runs the whole chain avatar to picker to crop, then hands the results back in stack
        // order: crop to picker, then picker to the profile screen.
        albumWithOnePicture()
        tap(avatar)
        val picker = follow(profile, SelectPhotoActivity::class.java)
        val grid = picker.findViewById<RecyclerView>(R.id.rvSelectPhotos)
        // Two items for one picture: position 0 is the camera tile (tapping it starts the camera
        // in the multi-select test) and position 1 is the album picture.
        waitUntil("the album") { grid.adapter!!.itemCount == 2 }
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        tap(grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.rlIvContainer))
        val crop = follow(picker, CropImageActivity::class.java)
        // Confirming before the image has loaded would leave the crop screen nothing to crop, so
        // the test waits for a drawable.
        waitUntil("the picture to crop") { crop.findViewById<android.widget.ImageView>(R.id.mImage).drawable != null }
        tap(crop.findViewById(tvRight))
        assertTrue(crop.isFinishing)
        // The crop screen has finished, so its result is delivered to the picker, which in turn
        // finishes and hands its result to the profile.
        returnResult(picker, crop)
        assertTrue(picker.isFinishing)
        returnResult(profile, picker)
    }

    /** The avatar sent is the compressed copy, not the cropped picture itself. */
    private fun assertCompressedCopyUploaded(url: String) =
            assertFalse(URL(url).readBytes().contentEquals(File(RuntimeEnvironment.getApplication().cacheDir, "temp.jpg").readBytes()))

    // ---- parent profile ----

    @Test
    fun parentChangesAvatarAndNickName() {
        userWithChild()
        val main = mineTab()
        tap(main.findViewById(R.id.llMyInformation))
        val info = follow(main, MyInformationActivity::class.java)
        assertEquals("小明", text(info, R.id.tvStudentName))

        pickAndCropAvatar(info, info.findViewById(R.id.ivHeadImg))
        // The upload replies asynchronously, so the test waits until the stored header URL points
        // under the server's files/img/head/ path.
        waitUntil("the new avatar") { UserInfo.getInstance().userHeaderImg!!.startsWith(server.baseUrl + "files/img/head/") }
        assertEquals("修改成功", lastToast())
        // Reading the URL back proves the server serves the uploaded file, not just that a URL was
        // stored.
        assertTrue(URL(UserInfo.getInstance().userHeaderImg).readBytes().isNotEmpty())
        assertCompressedCopyUploaded(UserInfo.getInstance().userHeaderImg!!)

        tap(info.findViewById(R.id.llMyNickName))
        val edit = follow(info, ModifyNickNameActivity::class.java)
        // Two spaces count as no name: the screen rejects them with the empty-name toast and stays
        // open.
        type(edit.findViewById(R.id.etNickName), "  ")
        tap(edit.findViewById(tvRight))
        assertEquals("请输入新昵称", lastToast())
        type(edit.findViewById(R.id.etNickName), "大明爸爸")
        tap(edit.findViewById(tvRight))
        // Saving finishes the edit screen; comeBackTo then lets the info screen show the new name.
        waitUntil("the saved name") { edit.isFinishing }
        comeBackTo(info)
        assertEquals("大明爸爸", text(info, R.id.tvUserName))
    }

    // ---- student profile: avatar ----

    @Test
    fun studentAvatarIsUploadedAndStored() {
        userWithChild()
        val main = mineTab()
        tap(main.findViewById(R.id.llMyInformation))
        val info = follow(main, MyInformationActivity::class.java)
        tap(info.findViewById(R.id.llBabyNickName))
        val student = follow(info, StudentInformationActivity::class.java)
        // The child was added with gender "1", which this screen shows as the boy label.
        assertEquals("男孩", text(student, R.id.tvBabyGender))

        pickAndCropAvatar(student, student.findViewById(R.id.ivChangeImage))
        waitUntil("the new avatar") { UserInfo.getInstance().currentStudentImg!!.startsWith(server.baseUrl + "files/img/head/") }
        assertEquals("修改成功", lastToast())
        val check = NetRequest()
        // The URL the app stored must equal the one the server returns for the student, so the
        // change reached both sides.
        assertEquals(UserInfo.getInstance().currentStudentImg,
                api.checkToken(check.apiSign, check.apiParams).blockingFirst().resp!!.userStudentVo!!.headImgUrl)
        assertCompressedCopyUploaded(UserInfo.getInstance().currentStudentImg!!)
    }

    // ---- student nickname, gender, birthday ----

    @Test
    fun studentNickNameGenderAndBirthdayAreChanged() {
        userWithChild()
        // Launched directly, without the mine tab; it works because UserInfo already holds a login
        // with a child.
        val student = launch(StudentInformationActivity::class.java)

        tap(student.findViewById(R.id.llBabyNickName))
        val name = follow(student, ModifyNickNameActivity::class.java)
        // Saving with the field still empty gives the same toast as a blank name did in the parent
        // test.
        tap(name.findViewById(tvRight))
        assertEquals("请输入新昵称", lastToast())
        type(name.findViewById(R.id.etNickName), "小红")
        tap(name.findViewById(tvRight))
        waitUntil("the saved nickname") { name.isFinishing }
        comeBackTo(student)
        assertEquals("小红", text(student, R.id.tvBabyName))

        tap(student.findViewById(R.id.llBabyGender))
        val gender = follow(student, ModifyGenderActivity::class.java)
        tap(gender.findViewById(R.id.llGenderGirl))
        tap(gender.findViewById(tvRight))
        waitUntil("the saved gender") { gender.isFinishing }
        comeBackTo(student)
        assertEquals("女孩", text(student, R.id.tvBabyGender))

        tap(student.findViewById(R.id.llBabyBirthday))
        val birthday = follow(student, ModifyBirthdayActivity::class.java)
        // Three years back from the current year. Whatever the year Y, setDate(Y, 3, 9) is
        // expected to show "Y-3-9": the month passed is shown as is, with no zero padding.
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 3
        birthday.findViewById<DatePicker>(R.id.datePicker).setDate(year, 3, 9)
        tap(birthday.findViewById(tvRight))
        waitUntil("the saved birthday") { birthday.isFinishing }
        assertEquals("修改成功", lastToast())
        comeBackTo(student)
        assertEquals("$year-3-9", text(student, R.id.tvBirthDay))

        val check = NetRequest()
        val kid = api.checkToken(check.apiSign, check.apiParams).blockingFirst().resp!!.userStudentVo!!
        // The server must hold all three changes; the girl choice is stored as gender "0".
        assertEquals(listOf("小红", "0", "$year-3-9"), listOf(kid.studentNickName, kid.gender, kid.birthday))
    }

    // ---- bind a mobile ----

    @Test
    fun mobileIsBoundWithSmsCode() {
        registeredUser()
        // Blanking the stored mobile makes settings treat the account as having no bound number.
        UserInfo.getInstance().mobile = ""  // a login that left no mobile stored
        val settings = launch(SettingsActivity::class.java)
        assertEquals("未绑定", text(settings, R.id.tvMobileNum))
        // a password needs a mobile first
        tap(settings.findViewById(R.id.llLoginPwd))
        // With no mobile, the password row opens a dialog asking to bind first, and confirming it
        // leads to BindMobileActivity.
        tapInDialog(R.id.tvConfirmBindMobileTips)
        val bind = follow(settings, BindMobileActivity::class.java)
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.llNoBind).visibility)

        // Ten digits is too short, so the screen refuses to send a code; eleven digits passes.
        type(bind.findViewById(R.id.etPhone), "1390000000")
        tap(bind.findViewById(R.id.btnGetVerifyCode))
        assertEquals("请输入手机号", lastToast())
        type(bind.findViewById(R.id.etPhone), "13900000002")
        tap(bind.findViewById(R.id.btnGetVerifyCode))
        waitForToast("验证码已发送")
        val code = server.verifyCode("13900000002")!!
        // A wrong code that still has four digits: code 0042 gives 0043, and 9999 wraps through
        // 10000 % 10000 to 0000, so it never equals a four-digit code.
        type(bind.findViewById(R.id.etVerifyCode), "%04d".format((code.toInt() + 1) % 10000))
        tap(bind.findViewById(R.id.btnBind))
        waitForToast("验证码错误或已过期")
        type(bind.findViewById(R.id.etVerifyCode), code)
        tap(bind.findViewById(R.id.btnBind))
        waitUntil("the binding") { bind.isFinishing }
        assertEquals("绑定成功", lastToast())
        // The success screen is started as binding finishes and shows the new number in full.
        val done = follow(bind, BindMobileSuccessActivity::class.java)
        assertEquals("绑定的手机号为:13900000002", text(done, R.id.tvBindNum))
        assertEquals("13900000002", UserInfo.getInstance().mobile)
    }

    // ---- change mobile ----

    @Test
    fun mobileIsChangedWithACodeSentToTheNewNumber() {
        registeredUser()
        val main = mineTab()
        // The mine tab fills in the user asynchronously, so the test waits for the number before
        // opening settings.
        waitUntil("the user") { text(main, R.id.tvMobileNum) == "13800000001" }
        tap(main.findViewById(R.id.llSettings))
        val settings = follow(main, SettingsActivity::class.java)
        tap(settings.findViewById(R.id.llMobileNum))
        val bind = follow(settings, BindMobileActivity::class.java)
        // The current number is masked: the first three and last four digits are kept, and the
        // middle four become asterisks.
        assertEquals("138****0001", text(bind, R.id.tvCurrentBindNum))
        tap(bind.findViewById(R.id.btnChangeNum))
        val modify = follow(bind, ModifyMobileActivity::class.java)
        type(modify.findViewById(R.id.etPhone), "1390000000")
        // Next stays disabled until the number has eleven digits, so no tap is tried here.
        assertFalse(modify.findViewById<View>(R.id.btnNext).isEnabled)
        type(modify.findViewById(R.id.etPhone), "13900000002")
        tap(modify.findViewById(R.id.btnNext))
        // The confirmation dialog shows the new number with the +86 prefix; confirming it opens
        // the code screen, which sends the code itself.
        assertEquals("+8613900000002", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMobileInfoModifyMobileConfirm).text.toString())
        tapInDialog(R.id.tvConfirmModifyMobileConfirm)
        val screen = follow(modify, ModifyMobileInputVerifyCodeActivity::class.java)
        waitForToast("验证码已发送")
        val code = server.verifyCode("13900000002")!!

        // Three digits fails a check on the screen, so the toast is read at once; the wrong
        // four-digit code below needs the server and is waited for.
        type(screen.findViewById(R.id.etVerifyCode), "123")
        tap(screen.findViewById(R.id.tvNext))
        assertEquals("请输入验证码", lastToast())
        type(screen.findViewById(R.id.etVerifyCode), "%04d".format((code.toInt() + 1) % 10000))
        tap(screen.findViewById(R.id.tvNext))
        waitForToast("验证码错误或已过期")
        // A rejected code leaves the screen open for another try.
        assertFalse(screen.isFinishing)
        type(screen.findViewById(R.id.etVerifyCode), code)
        tap(screen.findViewById(R.id.tvNext))
        waitUntil("the binding") { screen.isFinishing }
        val done = follow(screen, BindMobileSuccessActivity::class.java)
        assertEquals("绑定的手机号为:13900000002", text(done, R.id.tvBindNum))
        assertEquals("13900000002", UserInfo.getInstance().mobile)
        // The password moves with the account: the new number logs in with it and the old number
        // no longer does.
        assertTrue(logsIn("13900000002", "abc123"))
        assertFalse(logsIn("13800000001", "abc123"))
    }

    // ---- bind WeChat ----

    @Test
    fun weChatIsBoundFromSettings() {
        registeredUser()
        // The identity map holds what the binding uses; its name is what the settings row shows
        // once bound.
        UMShareAPI.setTestIdentity(mapOf("uid" to "wx-1", "name" to "微信小明", "iconurl" to "http://x/icon.png"))
        val settings = launch(SettingsActivity::class.java)
        assertEquals("未绑定", text(settings, R.id.tvWxNum))
        tap(settings.findViewById(R.id.llWxNum))
        waitUntil("the binding") { text(settings, R.id.tvWxNum) == "微信小明" }
        assertEquals("微信小明", UserInfo.getInstance().weChatNickName)
    }

    @Test
    fun weChatBindingCancelledOrTakenIsRefused() {
        registeredUser("13800000009")
        UMShareAPI.setTestIdentity(mapOf("uid" to "wx-1", "name" to "微信小明"))
        // An account registered on another number binds wx-1 through the API first, so the same
        // identity is already taken when the second user tries it.
        val bindOther = NetRequest().put("openId", "wx-1").put("thirdId", "01").put("headImgUrl", "").put("nickName", "微信小明")
        api.bindingThird(bindOther.apiSign, bindOther.apiParams).blockingFirst()
        // The call without an argument makes the account that the settings screen then uses.
        registeredUser()
        val settings = launch(SettingsActivity::class.java)
        tap(settings.findViewById(R.id.llWxNum))
        waitForToast("该微信已绑定其他账号")
        assertEquals("未绑定", text(settings, R.id.tvWxNum))

        // With no identity the tap is reported as cancelled at once, so no wait is needed.
        UMShareAPI.setTestIdentity(null)
        tap(settings.findViewById(R.id.llWxNum))
        assertEquals("登录已取消", lastToast())
    }

    // ---- set a first password ----

    @Test
    fun firstPasswordIsSetThenLogsIn() {
        val mobile = userWithoutPassword()
        val settings = launch(SettingsActivity::class.java)
        tap(settings.findViewById(R.id.llLoginPwd))
        tapInDialog(R.id.tvConfirmSetPwsTips)
        val set = follow(settings, SetLoginPwdActivity::class.java)
        // The screen shows the logged-in user's number masked, so the user types only the
        // password.
        assertEquals("138****0003", text(set, R.id.tvPhone))
        // Five characters leave the button disabled; six enable it.
        type(set.findViewById(R.id.etPwd), "abc12")
        assertFalse(set.findViewById<View>(R.id.btnSetting).isEnabled)
        type(set.findViewById(R.id.etPwd), "abc123")
        tap(set.findViewById(R.id.btnSetting))
        waitUntil("the password") { set.isFinishing }
        assertEquals("密码设置成功", lastToast())
        assertTrue(UserInfo.getInstance().ifHasPwd())
        assertTrue(logsIn(mobile, "abc123"))
        // with a password, the row now leads to the password screen
        tap(settings.findViewById(R.id.llLoginPwd))
        follow(settings, LoginPwdActivity::class.java)
    }

    // ---- change the password ----

    @Test
    fun passwordIsChangedWithTheOldOne() {
        val mobile = registeredUser()
        val settings = launch(SettingsActivity::class.java)
        tap(settings.findViewById(R.id.llLoginPwd))
        val pwd = follow(settings, LoginPwdActivity::class.java)
        tap(pwd.findViewById(R.id.llModifyPwd))
        val modify = follow(pwd, ModifyLoginPwdActivity::class.java)
        // A three-character old password fails on the screen itself; a well-formed but wrong one,
        // abc999, must reach the server, hence the wait.
        type(modify.findViewById(R.id.etOldPwd), "abc")
        type(modify.findViewById(R.id.etNewPwd), "xyz789")
        tap(modify.findViewById(R.id.btnModifyPwd))
        assertEquals("请输入旧密码", lastToast())
        type(modify.findViewById(R.id.etOldPwd), "abc999")
        tap(modify.findViewById(R.id.btnModifyPwd))
        waitForToast("原密码错误")
        type(modify.findViewById(R.id.etOldPwd), "abc123")
        tap(modify.findViewById(R.id.btnModifyPwd))
        waitUntil("the change") { modify.isFinishing }
        assertEquals("密码修改成功", lastToast())
        // After the change, the new password logs in and the old one is refused.
        assertTrue(logsIn(mobile, "xyz789"))
        assertFalse(logsIn(mobile, "abc123"))
    }

    // ---- forgotten password, logged in ----

    @Test
    fun forgottenPasswordIsResetWithSmsCode() {
        val mobile = registeredUser()
        val pwd = launch(LoginPwdActivity::class.java)
        tap(pwd.findViewById(R.id.llForgetPwd))
        val reset = follow(pwd, ForgetPwdForSetActivity::class.java)
        // The reset works on the logged-in user's number, shown masked, so only the code and the
        // new password are typed.
        assertEquals("138****0001", text(reset, R.id.tvPhone))
        tap(reset.findViewById(R.id.btnGetVerifyCode))
        waitForToast("验证码已发送")
        type(reset.findViewById(R.id.etVerifyCode), server.verifyCode(mobile)!!)
        type(reset.findViewById(R.id.etPwd), "new456")
        tap(reset.findViewById(R.id.tvForgetPwdCommit))
        waitUntil("the reset") { reset.isFinishing }
        assertEquals("密码修改成功", lastToast())
        assertTrue(logsIn(mobile, "new456"))
    }

    // ---- about us ----

    @Test
    fun aboutUsShowsVersionChannelAndPrivacyPolicy() {
        // No login is needed; settings and About us open for a guest.
        val settings = launch(SettingsActivity::class.java)
        tap(settings.findViewById(R.id.llAboutUs))
        val about = follow(settings, AboutUsActivity::class.java)
        assertEquals("当前版本 1.0.0", text(about, R.id.tvVersion))
        // Six taps on the version line make the screen show the channel name as a toast.
        repeat(6) { tap(about.findViewById(R.id.tvVersion)) }
        assertEquals("official", lastToast())
        tap(about.findViewById(R.id.tvPrivacyPolicy))
        // startedNext returns the intent the privacy link started; it must be a plain view intent
        // for the page under the server's base URL.
        val browser = startedNext()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(server.baseUrl + "h5/privacyPolicy.html", browser.dataString)
    }

    // ---- settings and log out ----

    @Test
    fun settingsShowTheAccountAndLogOut() {
        registeredUser()
        val main = mineTab()
        waitUntil("the user") { text(main, R.id.tvMobileNum) == "13800000001" }
        tap(main.findViewById(R.id.llSettings))
        val settings = follow(main, SettingsActivity::class.java)
        assertEquals("138****0001", text(settings, R.id.tvMobileNum))
        assertEquals("未绑定", text(settings, R.id.tvWxNum))
        tap(settings.findViewById(R.id.tvLogOut))
        tapInDialog(R.id.tvConfirmLogout)
        // Confirming logout finishes settings at once and clears the login, with no network wait.
        assertTrue(settings.isFinishing)
        assertFalse(UserInfo.getInstance().isLogin())
        comeBackTo(main)
        // After resuming, the mine tab falls back to the prompt to log in.
        assertEquals("点击登录", text(main, R.id.tvNickName))
        val again = launch(SettingsActivity::class.java)
        // A fresh settings screen hides the logout button when no one is logged in.
        assertEquals(View.GONE, again.findViewById<View>(R.id.tvLogOut).visibility)
    }

    // the picker in multi-select: each camera shot gets its own file and joins the picture picked before
    @Test
    fun multiSelectKeepsThePickedPictureAndEachCameraShot() {
        albumWithOnePicture()
        // State 2 with maxSelectNum 3 opens the picker in multi-select, allowing the album picture
        // plus both camera shots.
        val picker = launch(SelectPhotoActivity::class.java, Intent().putExtra("state", 2).putExtra("maxSelectNum", 3))
        val grid = picker.findViewById<RecyclerView>(R.id.rvSelectPhotos)
        waitUntil("the album") { grid.adapter!!.itemCount == 2 }
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        // Ticks the album picture's checkbox, so it becomes the first entry in the result.
        tap(grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.cbSelect))
        for (shot in listOf("shot 1", "shot 2")) {
            // Tapping the camera tile starts the camera intent, captured as the next started
            // activity.
            tap(grid.findViewHolderForAdapterPosition(0)!!.itemView)
            val camera = startedNext()!!
            // Writes distinct text into the file the picker chose for this shot, so each returned
            // path can be told apart afterwards.
            picker.getFileDirForCamera().writeText(shot)
            // Blanking the album name lets the wait below see the reload only once it has filled
            // the name in again.
            picker.findViewById<TextView>(R.id.tvAlbumName).text = ""
            shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null)
            waitUntil("the album reloaded") { text(picker, R.id.tvAlbumName).isNotEmpty() }
            // The reload replaces the adapter's items, so the grid is laid out again before the
            // next loop looks up position 0.
            grid.layout(0, 0, 1080, 1920)
        }
        tap(picker.findViewById(tvRight))
        val picked = shadowOf(picker).resultIntent.getSerializableExtra("selectedImg") as List<*>
        // After the first entry, the album picture, each path must read back its own text in
        // order; the second shot therefore did not overwrite the first shot's file.
        assertEquals(listOf("shot 1", "shot 2"), picked.drop(1).map { File(it as String).readText() })
    }
}

/** The device's picture store as the picker reads it: one row per picture in [paths], all in bucket "DCIM". */
class Album : ContentProvider() {
    /**
     * Kept in the companion, so it is shared by every Album instance and stays set until
     * albumWithOnePicture assigns it again.
     */
    companion object { var paths = listOf<String>() }
    override fun onCreate() = true
    /**
     * Ignores uri, selection, arguments and order; every query returns all paths, one row per
     * path, with the columns in the requested projection.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply {
                // With an empty list the cursor has no rows, and the projection is never
                // dereferenced.
                paths.forEachIndexed { i, path ->
                    addRow(projection!!.map { col ->
                        when (col) {
                            // Only these three columns get real values. Any other column gets the
                            // row's position plus one, so one picture has id 1.
                            MediaStore.Images.Media.DATA -> path
                            MediaStore.Images.Media.BUCKET_ID -> "dcim"
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME -> "DCIM"
                            else -> i + 1
                        }
                    })
                }
            }
    /**
     * The provider is read-only: inserts give no uri, and deletes and updates report zero rows.
     */
    override fun getType(uri: Uri) = "image/*"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
