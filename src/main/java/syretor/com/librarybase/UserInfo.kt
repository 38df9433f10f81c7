/*
 * Holds the signed-in user's and current student's profile on one shared instance, and each
 * property's reads and writes go through a Preference delegate with its own key and default.
 * updateForLogin fills the properties from a login response, updateStudentInfoForEdit overwrites
 * the student fields after an edit, and logOut resets most of them to empty strings and zeros. The
 * boolean helpers compute their answers from the stored values, so they reflect whatever the last
 * update or logOut wrote.
 */
package syretor.com.librarybase

import android.text.TextUtils
import syretor.com.librarybase.network.bean.StudentRealVo
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.Preference

class UserInfo private constructor() {

    companion object {
        /**
         * Created eagerly when the companion loads, and the private constructor stops any other
         * instance from being made.
         */
        private val instance: UserInfo = UserInfo()

        fun getInstance(): UserInfo = instance
    }

    var token: String? by Preference("token", "")
    var mobile: String? by Preference("mobile", "")
    var deviceToken: String? by Preference("deviceToken", "")
    var gender: String? by Preference("gender", "")
    var age: String? by Preference("age", "")
    var cityCode: String? by Preference("cityCode", "")
    var currentStudentId: String? by Preference("studentId", "")
    var userId: String? by Preference("userId", "")
    var userHeaderImg: String? by Preference("headImg", "")
    var currentStudentImg: String? by Preference("currentStudentImg", "")
    var currentStudentAge: String? by Preference("currentStudentAge", "")
    var currentStudentBirthday: String? by Preference("currentStudentBirthday", "")
    var currentStudentNickName: String? by Preference("currentStudentNickName", "")
    var currentStudentRealName: String? by Preference("currentStudentRealName", "")
    var currentStudentGender: String? by Preference("currentStudentGender", "")
    /**
     * Int flags like this one and ifSetPassword use 1 for yes and default to 0.
     */
    var currentStudentRealState: Int? by Preference("currentStudentRealState", 0)
    var currentStudentIdNum: String? by Preference("currentStudentIdNum", "")
    var guardianName: String? by Preference("guardianName", "")
    var guardianIdNum: String? by Preference("guardianIdNumber", "")
    var relationship: String? by Preference("relationship", "")
    var userNickName: String? by Preference("userNickName", "")
    var remindMobile: String? by Preference("remindMobile", "")
    var weChatNickName: String? by Preference("weChatNickName", "")
    var ifSetPassword: Int? by Preference("ifSetPassword", 0)

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a cleared or never-set token means
     * logged out.
     */
    fun isLogin(): Boolean {
        return !TextUtils.isEmpty(token)
    }

    fun hasChild(): Boolean {
        return !TextUtils.isEmpty(currentStudentId)
    }

    /**
     * Any value other than 1, including null, counts as no real-name info.
     */
    fun ifHasRealInfo(): Boolean {
        return currentStudentRealState == 1
    }

    fun ifHasPwd(): Boolean {
        return ifSetPassword == 1
    }

    fun setHasPwd(ifHas: Boolean) {
        ifSetPassword = if (ifHas) 1 else 0
    }

    fun ifBindWx(): Boolean {
        return !TextUtils.isEmpty(weChatNickName)
    }

    /**
     * The token is assigned even when it is null. If userInfoVo or userStudentVo is null, that
     * whole group of fields keeps its previous values. Null fields inside a present group are
     * stored as "" or 0.
     */
    fun updateForLogin(data: UserLoginBean) {
        token = data.token
        data.userInfoVo?.apply {
            this@UserInfo.userId = this.userId ?: ""
            this@UserInfo.mobile = this.mobile ?: ""
            this@UserInfo.userHeaderImg = this.icon ?: ""
            this@UserInfo.userNickName = this.nickName ?: ""
            this@UserInfo.cityCode = this.cityCode ?: ""
            this@UserInfo.ifSetPassword = this.ifSetPassword ?: 0
            this@UserInfo.weChatNickName = this.weChatNickName ?: ""
            this@UserInfo.remindMobile = this.remindMobile ?: ""
        }
        data.userStudentVo?.apply {
            this@UserInfo.currentStudentIdNum = this.studentIdNumber ?: ""
            this@UserInfo.currentStudentId = this.studentId ?: ""
            this@UserInfo.currentStudentGender = this.studentGender ?: ""
            this@UserInfo.currentStudentNickName = this.studentNickName ?: ""
            this@UserInfo.currentStudentRealName = this.studentName ?: ""
            this@UserInfo.guardianName = this.guardianName ?: ""
            this@UserInfo.guardianIdNum = this.guardianIdNumber ?: ""
            this@UserInfo.relationship = this.relationship ?: ""
            this@UserInfo.currentStudentBirthday = this.birthday ?: ""
            this@UserInfo.currentStudentImg = this.headImgUrl ?: ""
            this@UserInfo.currentStudentAge = this.birthdayValue ?: ""
            // This overwrites the studentGender value assigned a few lines above, so the gender
            // field is the one that is kept.
            this@UserInfo.currentStudentGender = this.gender ?: ""
            this@UserInfo.currentStudentRealState = this.ifHasRealInfo ?: 0
        }
        LogUtils.d("userInfo", "登录成功，用户数据已保存")

    }

    /**
     * A null argument changes nothing. Age, relationship and the real-name state are not touched
     * here.
     */
    fun updateStudentInfoForEdit(studentRealVo: StudentRealVo?) {
        studentRealVo?.apply {
            this@UserInfo.currentStudentId = this.studentId ?: ""
            this@UserInfo.currentStudentNickName = this.studentNickName ?: ""
            this@UserInfo.currentStudentRealName = this.studentName ?: ""
            this@UserInfo.currentStudentGender = this.gender ?: ""
            this@UserInfo.currentStudentBirthday = this.birthday ?: ""
            this@UserInfo.currentStudentIdNum = this.studentIdNumber ?: ""
            this@UserInfo.currentStudentImg = this.headImgUrl ?: ""
            this@UserInfo.guardianName = this.guardianName ?: ""
            this@UserInfo.guardianIdNum = this.guardianIdNumber ?: ""
        }
    }

    /**
     * mobile, cityCode and ifSetPassword are not reset here, so they keep their values after
     * logout.
     */
    fun logOut() {
        token = ""
        deviceToken = ""
        gender = ""
        age = ""
        currentStudentId = ""
        userId = ""
        userHeaderImg = ""
        currentStudentImg = ""
        currentStudentAge = ""
        currentStudentBirthday = ""
        currentStudentNickName = ""
        currentStudentRealName = ""
        currentStudentGender = ""
        // Resetting to 0 makes ifHasRealInfo return false until the next login sets it again.
        currentStudentRealState = 0
        currentStudentIdNum = ""
        guardianName = ""
        guardianIdNum = ""
        relationship = ""
        userNickName = ""
        remindMobile=""
        weChatNickName=""
    }
}
