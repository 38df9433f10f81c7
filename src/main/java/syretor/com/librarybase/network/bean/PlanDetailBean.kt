/*
 * Gson maps a plan-detail JSON object into this class, with the nested objects kept as their own
 * types: PlanDetailVo, PlanIntroduceVo and MyPlanMedalVo.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Any key missing from the JSON leaves its property null, so callers must null-check every field,
 * including ifHasDoingPlan.
 */
data class PlanDetailBean(
    @SerializedName("studentPlanId")
    val studentPlanId: String?,
    @SerializedName("changePlanButtonMsg")
    val changePlanButtonMsg: String?,
    @SerializedName("changePlanPopUpMsg")
    val changePlanPopUpMsg: String?,
    @SerializedName("deletePlanButtonMsg")
    val deletePlanButtonMsg: String?,
    @SerializedName("deletePlanPopUpMsg")
    val deletePlanPopUpMsg: String?,
    @SerializedName("ifHasDoingPlan")
    val ifHasDoingPlan: Int?,
    @SerializedName("myPlanMedalVo")
    val myPlanMedalVo: MyPlanMedalVo?,
    @SerializedName("planDetailVo")
    val planDetailVo: PlanDetailVo?,
    @SerializedName("planIntroduceVo")
    val planIntroduceVo: PlanIntroduceVo?
)
