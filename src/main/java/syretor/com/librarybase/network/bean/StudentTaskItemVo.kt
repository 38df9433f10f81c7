/*
 * Describes one task day, filled by Gson from JSON; each field is nullable, so an absent key gives
 * null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class StudentTaskItemVo(
    @SerializedName("taskDayStatus")
    val taskDayStatus : Int?, //任务日状态
    @SerializedName("taskDay")
    val taskDay : String?, //任务日
    @SerializedName("statusImg")
    val statusImg : String? //状态图片
)
