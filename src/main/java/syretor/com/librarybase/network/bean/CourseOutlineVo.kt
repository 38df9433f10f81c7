/*
 * A course outline as a CoursePhaseVo list, which is null if absent.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CourseOutlineVo(
    @SerializedName("coursePhaseVoList")
    val coursePhaseVoList: List<CoursePhaseVo>?
)
