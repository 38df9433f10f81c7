/*
 * Wraps a list of MoreMedalItemVo entries parsed from JSON, together with paging and plan fields.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * moreMedalItemVoList can be null as well as empty, so readers should handle both cases.
 */
data class MoreMedalsBean(
    @SerializedName("lastTime")
    val lastTime: String?,
    @SerializedName("moreMedalItemVoList")
    val moreMedalItemVoList: List<MoreMedalItemVo>?,
    @SerializedName("ifHasNext")
    val ifHasNext: Int?,
    @SerializedName("planId")
    val planId: String?,
    @SerializedName("ifHasPlan")
    val ifHasPlan: Int?
)
