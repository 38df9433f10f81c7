// Stand-in for the app's server (the real one can't be had here), kept in memory, for tests and for
// running the app: the user/* calls (accounts, login, codes, passwords, WeChat, children, uploads).
package stubs.server

import syretor.com.librarybase.network.bean.AddChildBean
import syretor.com.librarybase.network.bean.BindMobileBean
import syretor.com.librarybase.network.bean.QiNiuTokenBean
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.bean.StudentRealVo
import syretor.com.librarybase.network.bean.UpdateStudentInfoBean
import syretor.com.librarybase.network.bean.UpdateUserInfoBean
import syretor.com.librarybase.network.bean.UserInfoVo
import syretor.com.librarybase.network.bean.UserInfoVoForLogin
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.network.bean.UserStudentVo
import java.time.LocalDate
import java.util.UUID
import kotlin.random.Random

internal val accountRoutes: Map<String, (Call) -> Any> = mapOf(
    "user/checkPhoneNumber" to Call::checkPhoneNumber,
    "user/checkPassword" to Call::checkPassword,
    "user/sendVerifyCode" to Call::sendVerifyCode,
    "user/register" to Call::register,
    "user/login" to Call::login,
    "user/setOrUpdatePassword" to Call::setOrUpdatePassword,
    "user/thirdLogin" to Call::thirdLogin,
    "user/check/thirdBindMobile" to Call::thirdBindMobile,
    "user/thirdRegister" to Call::thirdRegister,
    "user/bindingThird" to Call::bindingThird,
    "user/bindingMobile" to Call::bindingMobile,
    "user/checkToken" to Call::checkToken,
    "user/center" to Call::checkToken,
    "user/updateUserInfo" to Call::updateUserInfo,
    "user/updateUserRemindMobile" to Call::updateUserRemindMobile,
    "user/addChild" to Call::addChild,
    "user/updateStudentInfo" to Call::updateStudentInfo,
    "user/getQiNiuToken" to Call::getQiNiuToken,
)

private val MOBILE = Regex("^1\\d{10}$")
private val PASSWORD = Regex("^[A-Za-z0-9]{6,18}$")

internal fun ok(msg: String, mobile: String? = null, ifSuccess: Int? = null) =
    StatusBean(code = "0", msg = msg, mobile = mobile, status = null, ifSuccess = ifSuccess)

private fun Call.mobileOf(key: String = "mobile"): String =
    s(key).also { if (!MOBILE.matches(it)) fail(Codes.PARAM, "请输入正确的手机号") }

private fun Call.passwordOf(key: String): String =
    s(key).also { if (!PASSWORD.matches(it)) fail(Codes.PARAM, "密码须为6-18位字母或数字") }

private fun Call.checkCode(mobile: String) {
    if (!st.takeCode(mobile, s("verifyCode"))) fail(Codes.WRONG, "验证码错误或已过期")
}

private fun Call.userInfoForLogin(u: User) = UserInfoVoForLogin(
    userId = u.userId, cityCode = u.cityCode, icon = u.icon, ifSetPassword = if (u.password != null) 1 else 0,
    mobile = u.mobile, nickName = u.nickName, remindMobile = u.remindMobile, weChatNickName = u.wxNickName
)

private fun Call.userInfo(u: User) = UserInfoVo(
    icon = u.icon, mobile = u.mobile, nickName = u.nickName, userId = u.userId, weChatNickName = u.wxNickName,
    remindMobile = u.remindMobile, ifSetPassword = if (u.password != null) 1 else 0, userStatus = 1, cityCode = u.cityCode.toIntOrNull()
)

internal fun Call.headImg(s: Student) = s.headImgUrl.ifEmpty { img(cat.picture("defaultHead")) }

private fun Call.userStudentVo(u: User, s: Student) = UserStudentVo(
    guardianIdNumber = s.guardianIdNumber, guardianName = s.guardianName, mobile = u.mobile, studentGender = s.gender,
    studentId = s.studentId, studentIdNumber = s.studentIdNumber, studentName = s.studentName, studentNickName = s.nickName,
    headImgUrl = headImg(s), userId = u.userId, userNickName = u.nickName, weChatNickName = u.wxNickName,
    birthday = s.birthday, birthdayValue = ageYears(s.birthday)?.let { "${it}岁" } ?: "", genderValue = genderText(s.gender),
    gender = s.gender, ifDefault = if (st.currentStudent(u) === s) 1 else 0, relationshipValue = relationText(s.relationship),
    relationship = s.relationship, ifHasRealInfo = if (s.hasRealInfo) 1 else 0
)

private fun Call.loginBean(u: User, token: String, ifRegister: Int) = UserLoginBean(
    code = "0", ifRegister = ifRegister, unreadMsgNum = st.messages.count { it.userId == u.userId && !it.read },
    token = token, userInfoVo = userInfoForLogin(u), userStudentVoList = st.studentsOf(u).map { userStudentVo(u, it) },
    userStudentVo = st.currentStudent(u)?.let { userStudentVo(u, it) }
)

private fun Call.studentRealVo(s: Student) = StudentRealVo(
    birthday = s.birthday, gender = s.gender, guardianIdNumber = s.guardianIdNumber, guardianName = s.guardianName,
    headImgUrl = headImg(s), relationship = s.relationship, studentId = s.studentId, studentIdNumber = s.studentIdNumber,
    studentName = s.studentName, studentNickName = s.nickName
)

// ---- phone, password and code checks ----

internal fun Call.checkPhoneNumber(): Any {
    val mobile = mobileOf("phoneNumber")
    val exists = st.userByMobile(mobile) != null
    return when (s("checkType")) {
        "1" -> if (exists) fail(Codes.ACCOUNT_EXIST, "该手机号已注册，可直接登录") else ok("手机号可以注册")
        "2" -> if (!exists) fail(Codes.ACCOUNT_NOT_EXIST, "该手机号尚未注册") else ok("手机号已注册")
        else -> fail(Codes.PARAM, "checkType错误")
    }
}

internal fun Call.checkPassword(): Any {
    passwordOf("password")
    return ok("密码可用")
}

internal fun Call.sendVerifyCode(): Any {
    val mobile = mobileOf()
    val code = "%04d".format(Random.nextInt(10000))
    st.codes[mobile] = VerifyCode(code, System.currentTimeMillis())
    println("verify code for $mobile: $code")
    return ok("验证码已发送", mobile = mobile)
}

// ---- register and login ----

internal fun Call.register(): Any {
    val mobile = mobileOf()
    if (st.userByMobile(mobile) != null) fail(Codes.ACCOUNT_EXIST, "该手机号已注册，可直接登录")
    val password = passwordOf("password")
    checkCode(mobile)
    val u = st.newUser(mobile).apply { this.password = password }
    return loginBean(u, st.newToken(u), 0)
}

/** With a verifyCode: code login, which creates the account when the mobile is new (ifRegister 0). */
internal fun Call.login(): Any {
    val mobile = mobileOf()
    var u = st.userByMobile(mobile)
    if (s("verifyCode").isNotEmpty()) {
        checkCode(mobile)
        val isNew = u == null
        if (u == null) u = st.newUser(mobile)
        return loginBean(u, st.newToken(u), if (isNew) 0 else 1)
    }
    if (u == null) fail(Codes.ACCOUNT_NOT_EXIST, "该手机号尚未注册")
    if (u.password == null) fail(Codes.WRONG, "尚未设置密码，请使用验证码登录")
    if (u.password != s("password")) fail(Codes.WRONG, "手机号或密码错误")
    return loginBean(u, st.newToken(u), 1)
}

/** type 1 set (logged in), 2 change with the old password (logged in), 3 reset with an SMS code. */
internal fun Call.setOrUpdatePassword(): Any {
    val type = s("type")
    val u = when (type) {
        "1", "2" -> user().also { if (s("mobile").isNotEmpty() && s("mobile") != it.mobile) fail(Codes.PARAM, "手机号与当前账号不符") }
        "3" -> st.userByMobile(mobileOf()) ?: fail(Codes.ACCOUNT_NOT_EXIST, "该手机号尚未注册")
        else -> fail(Codes.PARAM, "type错误")
    }
    val password = passwordOf("newPassword")
    if (type == "1" && u.password != null) fail(Codes.STATE, "已设置过登录密码，请使用修改密码")
    if (type == "2" && u.password != s("oldPassword")) fail(Codes.WRONG, "原密码错误")
    if (type == "3" || s("verifyCode").isNotEmpty()) checkCode(u.mobile)
    u.password = password
    return ok(if (type == "1") "密码设置成功" else "密码修改成功")
}

// ---- WeChat ----

internal fun Call.thirdLogin(): Any {
    val openId = need("openId")
    val u = st.userByWx(openId) ?: fail(Codes.WX_UNBOUND, "该微信尚未绑定手机号，请先绑定")
    if (s("nickName").isNotEmpty()) u.wxNickName = s("nickName")
    return loginBean(u, st.newToken(u), 1)
}

private fun Call.checkWxBindable(mobile: String, openId: String) {
    val owner = st.userByWx(openId)
    if (owner != null && owner.mobile != mobile) fail(Codes.ALREADY_BOUND, "该微信已绑定其他手机号")
    val u = st.userByMobile(mobile)
    if (u?.wxOpenId != null && u.wxOpenId != openId) fail(Codes.ALREADY_BOUND, "该手机号已绑定其他微信账号")
}

internal fun Call.thirdBindMobile(): Any {
    val mobile = mobileOf()
    checkWxBindable(mobile, need("openId"))
    return ok("可以绑定")
}

internal fun Call.thirdRegister(): Any {
    val mobile = mobileOf()
    val openId = need("openId")
    checkWxBindable(mobile, openId)
    checkCode(mobile)
    val existing = st.userByMobile(mobile)
    val u = existing ?: st.newUser(mobile).apply {
        if (s("nickName").isNotEmpty()) nickName = s("nickName")
        icon = s("headImgUrl")
    }
    u.wxOpenId = openId
    u.wxNickName = s("nickName").ifEmpty { "微信用户" }
    return loginBean(u, st.newToken(u), if (existing == null) 0 else 1)
}

internal fun Call.bindingThird(): Any {
    val u = user()
    val openId = need("openId")
    if (u.wxOpenId != null && u.wxOpenId != openId) fail(Codes.ALREADY_BOUND, "当前账号已绑定其他微信")
    val owner = st.userByWx(openId)
    if (owner != null && owner !== u) fail(Codes.ALREADY_BOUND, "该微信已绑定其他账号")
    u.wxOpenId = openId
    u.wxNickName = s("nickName").ifEmpty { "微信用户" }
    return loginBean(u, token, 1)
}

internal fun Call.bindingMobile(): Any {
    val u = user()
    val mobile = mobileOf()
    val owner = st.userByMobile(mobile)
    if (owner != null && owner !== u) fail(Codes.ALREADY_BOUND, "该手机号已被其他账号绑定")
    checkCode(mobile)
    u.mobile = mobile
    return BindMobileBean(userInfo(u))
}

// ---- the logged-in user ----

/** user/checkToken and user/center: the user as at login, same token. */
internal fun Call.checkToken(): Any {
    val u = user()
    return loginBean(u, token, 1)
}

internal fun Call.updateUserInfo(): Any {
    val u = user()
    if (p.containsKey("nickName")) u.nickName = need("nickName").take(18)
    if (p.containsKey("icon")) u.icon = need("icon")
    return UpdateUserInfoBean(code = 0, userInfoVo = userInfo(u))
}

internal fun Call.updateUserRemindMobile(): Any {
    val u = user()
    u.remindMobile = mobileOf()
    return ok("提醒手机号设置成功", mobile = u.remindMobile)
}

private fun Call.birthday(): String {
    val b = need("birthday")
    val d = parseBirthday(b) ?: fail(Codes.PARAM, "生日格式不正确")
    if (d > LocalDate.now() || d < LocalDate.now().minusYears(18)) fail(Codes.PARAM, "请选择正确的生日")
    return "${d.year}-${d.monthValue}-${d.dayOfMonth}"
}

private fun Call.gender(): String = s("gender").also { if (it != "0" && it != "1") fail(Codes.PARAM, "请选择性别") }

internal fun Call.addChild(): Any {
    val u = user()
    val kid = Student(st.id("S"), u.userId, need("nickName").take(18), birthday(), gender())
    st.students += kid
    u.currentStudentId = kid.studentId
    return AddChildBean(msg = "孩子信息添加成功", studentId = kid.studentId)
}

/** One field per call (nickname, gender, birthday, head) or the real-name block (no studentId). */
internal fun Call.updateStudentInfo(): Any {
    val kid = student(user())
    if (p.containsKey("studentNickName")) kid.nickName = need("studentNickName").take(18)
    if (p.containsKey("birthday")) kid.birthday = birthday()
    if (p.containsKey("headImgUrl")) kid.headImgUrl = need("headImgUrl")
    if (p.containsKey("gender")) kid.gender = gender()
    if (p.containsKey("studentName")) {
        val id = Regex("^\\d{17}[\\dXx]$|^\\d{15}$")
        if (kid.hasRealInfo) fail(Codes.STATE, "实名信息已完善，如需修改请联系客服")
        if (need("studentName").length < 2 || need("guardianName").length < 2) fail(Codes.PARAM, "请输入正确的姓名")
        if (!id.matches(need("studentIdNumber")) || !id.matches(need("guardianIdNumber"))) fail(Codes.PARAM, "请输入正确的身份证号")
        if (s("relationship") != "0" && s("relationship") != "1") fail(Codes.PARAM, "请选择与孩子的关系")
        kid.studentName = s("studentName"); kid.studentIdNumber = s("studentIdNumber").uppercase()
        kid.guardianName = s("guardianName"); kid.guardianIdNumber = s("guardianIdNumber").uppercase()
        kid.relationship = s("relationship")
    }
    return UpdateStudentInfoBean(code = 0, msg = "修改成功", studentRealVo = studentRealVo(kid))
}

internal fun Call.getQiNiuToken(): Any {
    user()
    val uploadToken = UUID.randomUUID().toString()
    st.uploadTokens[uploadToken] = System.currentTimeMillis()
    val module = s("imgModule").ifEmpty { "img" }
    return QiNiuTokenBean(clientUploadImgDomain = srv.baseUrl + "files/", qiNiuToken = uploadToken, key = "img/$module/${UUID.randomUUID()}.jpg")
}
