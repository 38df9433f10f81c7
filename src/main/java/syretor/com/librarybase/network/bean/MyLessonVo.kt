/*
 * Describes one lesson entry from JSON, with course name and image, lesson time, task message,
 * class id and an integer status.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Any field stays null when its JSON key is absent.
 */
data class MyLessonVo(
    @SerializedName("studentLessonId")
    val studentLessonId: String?,
    @SerializedName("courseImg")
    val courseImg: String?,
    @SerializedName("courseName")
    val courseName: String?,
    @SerializedName("lessonTime")
    val lessonTime: String?,
    @SerializedName("lessonTaskMsg")
    val lessonTaskMsg: String?,
    @SerializedName("classId")
    val classId: String?,
    @SerializedName("status")
    val status: Int?
)
