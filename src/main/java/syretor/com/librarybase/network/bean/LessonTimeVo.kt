/*
 * Carries one lesson's date and time text, parsed by Gson.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class LessonTimeVo(
    @SerializedName("dateInfo")
    val dateInfo: String?,
    @SerializedName("timeInfo")
    val timeInfo: String?
)
