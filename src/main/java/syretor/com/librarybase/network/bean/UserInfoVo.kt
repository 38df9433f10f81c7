/*
 * Holds a user's profile as Gson decodes it: contact numbers, nicknames, status flags and a city
 * code.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, even the Int flags, so a missing key reads as null rather than 0 and
 * callers must check before use.
 */
data class UserInfoVo(
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("mobile")
    val mobile: String?,
    @SerializedName("nickName")
    val nickName: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("weChatNickName")
    val weChatNickName: String?,
    @SerializedName("remindMobile")
    val remindMobile: String?,
    @SerializedName("ifSetPassword")
    val ifSetPassword: Int?,
    @SerializedName("userStatus")
    val userStatus: Int?,
    @SerializedName("cityCode")
    val cityCode: Int?
)
