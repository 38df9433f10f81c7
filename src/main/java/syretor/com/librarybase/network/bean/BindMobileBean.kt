/*
 * Wraps a single UserInfoVo that Gson reads from the userInfoVo key.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class BindMobileBean(
    @SerializedName("userInfoVo") val userInfoVo: UserInfoVo?
)
