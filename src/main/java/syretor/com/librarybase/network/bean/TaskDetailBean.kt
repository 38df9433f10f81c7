/*
 * Holds one task's detail response, grouping the task description, the student's schedule, info
 * and records with status and message fields; Gson fills each property from its SerializedName
 * key.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Only status is a non-null Int, so a response without that key leaves it at 0, not null.
 */
data class TaskDetailBean(
    @SerializedName("taskDetailVo")
    val taskDetailVo: TaskDetailVo?,
    @SerializedName("studentTaskScheduleVo")
    val studentTaskScheduleVo: StudentTaskScheduleVo?,
    @SerializedName("studentTaskInfoVo")
    val studentTaskInfoVo: StudentTaskInfoVo?,
    @SerializedName("studentTaskRecordVoList")
    val studentTaskRecordVoList: List<StudentTaskRecordVo>?,
    @SerializedName("failSuf")
    val failSuf: String?,
    @SerializedName("failPre")
    val failPre: String?,
    @SerializedName("status")
    val status: Int,
    @SerializedName("buttonMsg")
    val buttonMsg: String?
)
