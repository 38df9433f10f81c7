/*
 * Search results as IndexHotCourseVo items, plus ifNext, which is held as a nullable Int.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CourseScreenBean(
    @SerializedName("searchCourseVoList")
    val searchCourseVoList: List<IndexHotCourseVo>?,
    @SerializedName("ifNext")
    val ifNext: Int?
)
