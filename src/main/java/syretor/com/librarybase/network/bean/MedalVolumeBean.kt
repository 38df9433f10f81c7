/*
 * Gson fills this from JSON by the @SerializedName keys, pairing a MedalBookVo and category id
 * with a list of MedalBookInfoVo entries.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class MedalVolumeBean(
    @SerializedName("lastTime")
    val lastTime: String?,
    @SerializedName("medalBookVo")
    val medalBookVo: MedalBookVo?,
    @SerializedName("ifHasNext")
    val ifHasNext: Int?,
    @SerializedName("categoryId")
    val categoryId: String?,
    @SerializedName("medalBookInfoVoList")
    val medalBookInfoVoList: List<MedalBookInfoVo>?
)
