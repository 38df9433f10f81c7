/*
 * Holds the introduction section of a course detail, which Gson fills into CourseDetailVo's
 * courseIntroduceVo from the JSON keys named in SerializedName.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * The medal and remind lists are parsed as nested objects, and either list stays null when its key
 * is absent, so check it before iterating.
 */
data class CourseIntroduceVo(
    @SerializedName("courseAwardTitle")
    val courseAwardTitle: String?,
    @SerializedName("courseIntroduceText")
    val courseIntroduceText: String?,
    @SerializedName("courseIntroduceTitle")
    val courseIntroduceTitle: String?,
    @SerializedName("courseMedalItemVoList")
    val courseMedalItemVoList: List<CourseMedalItemVo>?,
    @SerializedName("courseRemindTitle")
    val courseRemindTitle: String?,
    @SerializedName("courseRemindVoList")
    val courseRemindVoList: List<CourseRemindVo>?,
    @SerializedName("courseTargetText")
    val courseTargetText: String?,
    @SerializedName("courseTargetTitle")
    val courseTargetTitle: String?,
    @SerializedName("courseVideoImgUrl")
    val courseVideoImgUrl: String?,
    @SerializedName("courseVideoUrl")
    val courseVideoUrl: String?
)
