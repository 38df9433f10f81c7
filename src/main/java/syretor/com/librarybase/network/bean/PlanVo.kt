/*
 * Carries one plan parsed from JSON and also serves as a row in a multi-type list adapter through
 * its item type.
 */
package syretor.com.librarybase.network.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class PlanVo(
    @SerializedName("planDesc")
    val planDesc: String?,
    @SerializedName("planId")
    val planId: String?,
    @SerializedName("planImg")
    val planImg: String?,
    @SerializedName("planName")
    val planName: String?,
    @SerializedName("studentPlanId")
    val studentPlanId: String?,
    @SerializedName("successImg")
    val successImg: String?,
    @SerializedName("planMedalCount")
    val planMedalCount: String?,
    @SerializedName("planMedalTime")
    val planMedalTime: String?,
    var type: Int = 0
):MultiItemEntity {
    /**
     * Returns the mutable type field, which starts at 0 and can be set after parsing to pick the
     * row layout.
     */
    override fun getItemType(): Int = type
}
