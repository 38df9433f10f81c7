/*
 * Holds a medal's title, condition text, type and condition items, filled by Gson from the
 * matching JSON keys; each field may be null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class GetMedalConditionVo(
    @SerializedName("title")
    val title	:String?,
    @SerializedName("conditionInfo")
    val conditionInfo	: String?,
    @SerializedName("type")
    val type	: Int?, //1：显示已完成任务 2：显示未完成任务
    @SerializedName("conditionItemListVo")
    val conditionItemListVo:List<ConditionItemVo>?
)
