/*
 * Gson maps one medal object; SerializedName pins each JSON key, and absent keys stay null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CourseMedalItemVo(
    @SerializedName("medalId")
    val medalId: String?,
    @SerializedName("medalImg")
    val medalImg: String?,
    @SerializedName("medalName")
    val medalName: String?
)
