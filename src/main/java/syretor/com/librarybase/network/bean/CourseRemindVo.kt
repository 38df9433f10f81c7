/*
 * Holds a reminder's title and info text; Gson leaves either null if absent.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CourseRemindVo(
    @SerializedName("remindInfo")
    val remindInfo: String?,
    @SerializedName("remindTitle")
    val remindTitle: String?
)
