/*
 * Wraps a user-info update reply as a nullable code plus the user's profile.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class UpdateUserInfoBean(
    @SerializedName("code")
    val code: Int?,
    @SerializedName("userInfoVo")
    val userInfoVo: UserInfoVo?
)
