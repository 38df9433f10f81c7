/*
 * Holds one medal record that Gson parses from JSON, mapping each @SerializedName key to a
 * property of the same name, all nullable.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class PhaseMedalVo(
    @SerializedName("getCondition")
    val getCondition: String?,
    @SerializedName("medalDetail")
    val medalDetail: String?,
    @SerializedName("medalId")
    val medalId: String?,
    @SerializedName("medalImg")
    val medalImg: String?,
    @SerializedName("medalName")
    val medalName: String?,
    @SerializedName("tagList")
    val tagList: List<String?>?
)
