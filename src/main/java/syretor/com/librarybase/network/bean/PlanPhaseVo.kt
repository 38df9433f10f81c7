/*
 * Holds one plan phase parsed from JSON by Gson, with its medal list; every field is declared
 * nullable.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class PlanPhaseVo(
    @SerializedName("phaseDesc")
    val phaseDesc: String?,
    @SerializedName("phaseMedalVoList")
    val phaseMedalVoList: List<PhaseMedalVo>?,
    @SerializedName("phaseName")
    val phaseName: String?,
    @SerializedName("title")
    val title: String?
)
