/*
 * Groups a task's title, completion degree and task-day list of StudentTaskItemVo entries, as
 * parsed by Gson; all fields are nullable.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class StudentTaskScheduleVo(
    @SerializedName("title")
    val title: String?,  //标题
    @SerializedName("completionDegree")
    val completionDegree : String?,  //完成度
    @SerializedName("studentTaskItemVoList")
    val studentTaskItemVoList : List<StudentTaskItemVo>? //任务日列表
)
