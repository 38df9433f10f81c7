/*
 * Carries a task's description, tag names and medal; the tag list and each of its entries may be
 * null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class TaskDetailVo(
    @SerializedName("taskDesc")
    val taskDesc: String?,
    @SerializedName("tagNameList")
    val tagNameList: List<String?>?,
    @SerializedName("medalImg")
    val medalImg: String?,
    @SerializedName("medalName")
    val medalName: String?
)
