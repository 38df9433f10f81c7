/*
 * Holds one student task's summary as Gson maps it from JSON by the SerializedName keys; every
 * field is nullable, so an absent key arrives as null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Joined students' head images come as a list of strings.
 */
data class StudentTaskInfoVo(
    @SerializedName("taskName")
    val taskName : String?, //任务名称
    @SerializedName("clockCountInfo")
    val clockCountInfo : String?,  //打卡次数信息
    @SerializedName("taskTips")
    val taskTips : String?, //任务提示
    @SerializedName("joinTaskStudentHeadImg")
    val joinTaskStudentHeadImg : List<String>?, //已加入的学生头像
    @SerializedName("joinTaskStudentNumMsg")
    val joinTaskStudentNumMsg : String?, //已加入的学生数量信息
    @SerializedName("studentTaskId")
    val studentTaskId : String? //自主计划id
)
