/*
 * Holds one obtained medal record, with each property bound by @SerializedName to the JSON key of
 * the same name.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * getTime stays a raw String, and nothing here parses it as a date.
 */
data class MedalBookInfoVo(
    @SerializedName("categoryName") val categoryName: String?,
    @SerializedName("studentMedalId") val studentMedalId: String?,//获得勋章详情id
    @SerializedName("medalId") val medalId: String?,//勋章id
    @SerializedName("medalName") val medalName: String?,//勋章名称
    @SerializedName("medalImg") val medalImg: String?,//勋章封面
    @SerializedName("getTime") val getTime: String?//获得时间
)
