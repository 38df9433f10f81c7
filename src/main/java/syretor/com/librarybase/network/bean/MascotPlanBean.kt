/*
 * Gson fills MascotPlanBean from a plan response, matching each property to the JSON key named in
 * its @SerializedName annotation.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so any key absent from the JSON leaves null; ifHasPlan and
 * ifHasPlanList arrive as Int values rather than Booleans.
 */
data class MascotPlanBean(
    @SerializedName("ifHasPlan") val ifHasPlan: Int?,
    @SerializedName("ifHasPlanList") val ifHasPlanList: Int?,
    @SerializedName("myPlanMedalVo") val myPlanMedalVo: MyPlanMedalVo?,
    @SerializedName("planDetailVo") val planDetailVo: PlanDetailVo?,
    @SerializedName("planId") val planId: String?,//计划id
    @SerializedName("planImg") val planImg: String?,//计划封面
    @SerializedName("tips") val tips: String?,//提示
    @SerializedName("planName") val planName: String?,//计划名称
    @SerializedName("successPlanMedalList") val successPlanMedalList: List<SuccessPlanMedal>?//成功勋章列表
)
