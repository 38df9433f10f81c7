/*
 * Gson fills this from a nested plan JSON object, and tagList can be null itself or contain null
 * entries.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class PlanDetailVo(
    @SerializedName("ageLevelStr")
    val ageLevelStr: String?,
    @SerializedName("planName")
    val planName: String?,
    @SerializedName("planId")
    val planId: String?,
    @SerializedName("planDesc")
    val planDesc: String?,
    @SerializedName("tagList")
    val tagList: List<String?>?,
    @SerializedName("title")
    val title: String?
)
