/*
 * Gson-parsed plan choice carrying id, name, image, message and tips text with a nested PlanVo
 * list.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Nullable properties stay null for absent keys.
 */
data class ChoicePlanListBean(
    @SerializedName("choiceMsg")
    val choiceMsg: String?,
    @SerializedName("planId")
    val planId: String?,
    @SerializedName("planImg")
    val planImg: String?,
    @SerializedName("planName")
    val planName: String?,
    @SerializedName("planVoList")
    val planVoList: List<PlanVo>?,
    @SerializedName("tips")
    val tips: String?
)
