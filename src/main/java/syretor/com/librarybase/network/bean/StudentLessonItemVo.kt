/*
 * Maps one lesson entry: an integer status, a lesson number kept as text and a status image, all
 * nullable.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class StudentLessonItemVo(
    @SerializedName("lessonStatus")
    val lessonStatus: Int?,
    @SerializedName("lessonNumber")
    val lessonNumber: String?,
    @SerializedName("statusImg")
    val statusImg: String?
)
