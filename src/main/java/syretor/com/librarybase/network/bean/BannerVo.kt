/*
 * Describes one banner that Gson reads from JSON: a title, description, image URL and detail URL,
 * plus actionType, weight and ifLogin as nullable integers.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class BannerVo(
    @SerializedName("title") val title: String?,
    @SerializedName("imgUrl") val imgUrl: String?,
    @SerializedName("detailUrl") val detailUrl: String?,
    @SerializedName("actionType") val actionType: Int?,
    @SerializedName("weight") val weight: Int?,
    @SerializedName("desc") val desc: String?,
    @SerializedName("ifLogin") val ifLogin: Int?
)
