/*
 * Maps a status reply in which code is declared non-null, while status and ifSuccess are nullable
 * integers.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class StatusBean(
    @SerializedName("code") val code: String,
    @SerializedName("msg") val msg: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("status") val status: Int?,
    @SerializedName("ifSuccess") val ifSuccess: Int?
)
