/*
 * Holds one medal entry that Gson reads from JSON, with each property bound to the key named in
 * its SerializedName annotation.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, and Gson leaves a property null when its key is missing; yes/no
 * flags such as ifCanDelete arrive as Int values.
 */
data class MoreMedalItemVo(
    @SerializedName("planName")
    val planName: String?,
    @SerializedName("medalId")
    val medalId: String?,
    @SerializedName("medalName")
    val medalName: String?,
    @SerializedName("medalImg")
    val medalImg: String?,
    @SerializedName("medalPercentInfo")
    val medalPercentInfo: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("ifCanDelete")
    val ifCanDelete: Int?,
    @SerializedName("ifPlanMedal")
    val ifPlanMedal: Int?,
    @SerializedName("medalDetail")
    val medalDetail: String?,
    @SerializedName("getCondition")
    val getCondition: String?
)
