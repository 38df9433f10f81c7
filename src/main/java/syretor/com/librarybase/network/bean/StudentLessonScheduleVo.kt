/*
 * Holds one student lesson schedule as Gson reads it from JSON: two titles, a completion value
 * kept as text, and its list of lesson items.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class StudentLessonScheduleVo(
    @SerializedName("title")
    val title: String?,
    @SerializedName("scheduleTitle")
    val scheduleTitle: String?,
    @SerializedName("completionDegree")
    val completionDegree: String?,
    @SerializedName("studentLessonItemVoList")
    val studentLessonItemVoList: List<StudentLessonItemVo>?,
)
