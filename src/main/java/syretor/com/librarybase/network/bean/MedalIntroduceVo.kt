package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * @Description 勋章简介对象
 */
data class MedalIntroduceVo(
    @SerializedName("medalName")
    val medalName: String?,
    @SerializedName("medalImg")
    val medalImg: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("medalDetail")
    val medalDetail: String?,
    @SerializedName("tagList")
    val tagList: List<String?>?
)
