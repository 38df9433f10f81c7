package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this by reflection and ignores Kotlin nullability, so courseIntroduceVo and
 * courseOutlineVo are typed nullable: the JSON may omit them. SerializedName keys must
 * match the server fields, so renaming a property keeps JSON mapping intact.
 */
data class CourseDetailVo(
    @SerializedName("addressInfo")
    val addressInfo: String?,
    @SerializedName("ageLevel")
    val ageLevel: String?,
    @SerializedName("classId")
    val classId: String?,
    @SerializedName("courseId")
    val courseId: String?,
    @SerializedName("courseIntroduceVo")
    val courseIntroduceVo: CourseIntroduceVo?,
    @SerializedName("courseName")
    val courseName: String?,
    @SerializedName("courseOutlineVo")
    val courseOutlineVo: CourseOutlineVo?,
    @SerializedName("courseShowImgUrlList")
    val courseShowImgUrlList: List<String?>?,
    @SerializedName("lessons")
    val lessons: String?,
    @SerializedName("medalList")
    val medalList: List<String>?,
    @SerializedName("price")
    val price: String?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("studentStudyScheduleVo")
    val studentStudyScheduleVo: StudentLessonScheduleVo?,
    @SerializedName("tagList")
    val tagList: List<String>?,
    @SerializedName("timeInfo")
    val timeInfo: String?
)
