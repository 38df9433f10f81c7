/*
 * Gson reads a title and a list of PlanPhaseVo entries into this class; planPhaseVoList can still
 * be null because Gson skips Kotlin's non-null checks.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class PlanIntroduceVo(
    @SerializedName("planPhaseVoList")
    val planPhaseVoList: List<PlanPhaseVo>,
    @SerializedName("title")
    val title: String?
)
