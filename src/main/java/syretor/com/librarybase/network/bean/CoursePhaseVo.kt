/*
 * One outline phase's name, title and info text, each null when missing from the JSON.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CoursePhaseVo(
    @SerializedName("phaseInfo")
    val phaseInfo: String?,
    @SerializedName("phaseName")
    val phaseName: String?,
    @SerializedName("phaseTitle")
    val phaseTitle: String?
)
