/*
 * Holds one plan medal as Gson maps it from JSON keys; all six fields are nullable strings, so a
 * missing key arrives as null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class SuccessPlanMedal(
    @SerializedName("planDesc")
    val planDesc : String?,
    @SerializedName("planId")
    val planId : String?,
    @SerializedName("planImg")
    val planImg : String?,
    @SerializedName("planName")
    val planName : String?,
    @SerializedName("studentPlanId")
    val studentPlanId : String?,
    @SerializedName("successImg")
    val successImg : String?
)
