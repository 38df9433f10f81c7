/*
 * Gson maps one JSON list entry into this record, which also serves as a multi-type list item for
 * the BaseRecyclerViewAdapterHelper adapters. Medal, task and course fields sit side by side and
 * are all nullable, so absent keys become null. Only type is non-null, and it is what the adapter
 * reads to choose a layout.
 */
package syretor.com.librarybase.network.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * If the JSON has no "type" key, Gson leaves the Int at 0, so the item gets view type 0.
 */
data class ConditionItemVo(
    @SerializedName("type")
    val type: Int,
    @SerializedName("medalName")
    val medalName: String?,

    @SerializedName("medalImg")
    val medalImg: String?,
    @SerializedName("medalDesc")
    val medalDesc: String?,

    @SerializedName("status")
    val status: Int?,
    @SerializedName("buttonMsg")
    val buttonMsg: String?,
    @SerializedName("medalLevelId")
    val medalLevelId: String?,
    @SerializedName("medalId")
    val medalId: String?,

    @SerializedName("taskId")
    val taskId: String?,

    @SerializedName("taskName")
    val taskName: String?,
    @SerializedName("taskImg")
    val taskImg: String?,
    @SerializedName("taskDesc")
    val taskDesc: String?,
    @SerializedName("studentTaskScheduleVo")
    val studentTaskScheduleVo: StudentTaskScheduleVo?,

    @SerializedName("courseImg")
    val courseImg: String?,
    @SerializedName("courseName")
    val courseName: String?,
    @SerializedName("courseId")
    val courseId: String?,
    @SerializedName("classId")
    val classId: String?,
    @SerializedName("studentLessonScheduleVo")
    val studentLessonScheduleVo: StudentLessonScheduleVo?,


    @SerializedName("courseDesc")
    val courseDesc: String?
) : MultiItemEntity {
    /**
     * This returns type unchanged, so the adapter shows the layout registered for that number.
     */
    override fun getItemType(): Int {
        return type
    }
}
