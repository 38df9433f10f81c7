package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 *
 * @ClassName: 登录用户信息
 *
 */
data class UserInfoVoForLogin(
        @SerializedName("userId") val userId: String?,
        @SerializedName("cityCode") val cityCode: String?,
        @SerializedName("icon") val icon: String?,
        @SerializedName("ifSetPassword") val ifSetPassword: Int?,
        @SerializedName("mobile") val mobile: String?,
        @SerializedName("nickName") val nickName: String?,
        @SerializedName("remindMobile") val remindMobile: String?,
        @SerializedName("weChatNickName") val weChatNickName: String?
)
