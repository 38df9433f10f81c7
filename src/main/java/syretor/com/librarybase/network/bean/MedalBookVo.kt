/*
 * Gson fills MedalBookVo from three JSON keys, and medalBookNumber is kept as a String, not a
 * number.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class MedalBookVo(
    @SerializedName("medalBookName") val medalBookName: String?,
    @SerializedName("medalBookNumber") val medalBookNumber: String?,
    @SerializedName("medalBookImg") val medalBookImg: String?
)
