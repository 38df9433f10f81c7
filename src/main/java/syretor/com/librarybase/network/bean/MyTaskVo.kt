/*
 * Describes one task entry parsed by Gson. It links task IDs and text to a medal, and it carries
 * integer status and count fields.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Each JSON key matches its property name. A key missing from the JSON leaves its property null.
 */
data class MyTaskVo(
    @SerializedName("studentMedalId")
    val studentMedalId: String?,
    @SerializedName("taskId")
    val taskId: String?,
    @SerializedName("taskName")
    val taskName: String?,
    @SerializedName("medalId")
    val medalId: String?,
    @SerializedName("medalName")
    val medalName: String?,
    @SerializedName("medalImg")
    val medalImg: String?,
    @SerializedName("taskMsg")
    val taskMsg: String?,
    @SerializedName("taskParamStatus")
    val taskParamStatus: Int?,
    @SerializedName("myTaskStatus")
    val myTaskStatus: Int?,
    @SerializedName("taskCount")
    val taskCount: Int?,
    @SerializedName("clockCount")
    val clockCount: Int?
)
