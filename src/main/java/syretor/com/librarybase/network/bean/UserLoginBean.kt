package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 *
 * @ClassName: 登录实体
 *
 */
data class UserLoginBean(
        @SerializedName("code") val code: String?,
        @SerializedName("ifRegister") val ifRegister: Int?,
        @SerializedName("unreadMsgNum") val unreadMsgNum: Int?,
        @SerializedName("token") val token: String?,
        @SerializedName("userInfoVo") val userInfoVo: UserInfoVoForLogin?,
        @SerializedName("userStudentVoList") val userStudentVoList: List<UserStudentVo>?,
        @SerializedName("userStudentVo") val userStudentVo: UserStudentVo?
)
