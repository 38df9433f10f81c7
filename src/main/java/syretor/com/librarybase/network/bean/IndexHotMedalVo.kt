/*
 * Carries one hot-medal entry parsed by Gson, each nullable property filled from its annotated
 * JSON key.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class IndexHotMedalVo(
    @SerializedName("medalAwardInfo")
    val medalAwardInfo: String?,
    @SerializedName("medalId")
    val medalId: String?,
    @SerializedName("medalImg")
    val medalImg: String?,
    @SerializedName("medalName")
    val medalName: String?
)
