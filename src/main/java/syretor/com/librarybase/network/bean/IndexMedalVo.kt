/*
 * Carries one medal record parsed by Gson, with images, colours, progress and receive flag as the
 * server sends them.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class IndexMedalVo(
    @SerializedName("medalId")
    val medalId: String?,
    @SerializedName("studentMedalId")
    val studentMedalId: String?,
    @SerializedName("medalBackgroundImg")
    val medalBackgroundImg: String?, // 勋章背景图
    @SerializedName("medalBottomImg")
    val medalBottomImg: String?, // 名字下面背景
    @SerializedName("lockImg")
    val lockImg: String?,
    @SerializedName("medalName")
    val medalName: String?,
    @SerializedName("medalNameColor")
    val medalNameColor: String?,
    @SerializedName("medalImg")
    val medalImg: String?,
    @SerializedName("progressBar")
    val progressBar: Double?,
    @SerializedName("progressColor")
    val progressColor: String?,
    @SerializedName("type")
    val type: Int?,
    @SerializedName("medalWeight")
    val medalWeight: Int?,
    @SerializedName("ifCanReceive")
    val ifCanReceive: Int?
)
