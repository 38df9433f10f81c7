/*
 * Describes one float box that Gson maps from JSON: message text, an image, three colours, a jump
 * URL and a popup message, with every field nullable.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * The three colour values stay raw strings and are not parsed here, so whatever code reads them
 * must convert them itself.
 */
data class IndexFloatBoxVo(
    @SerializedName("floatBoxMsg")
    val floatBoxMsg: String?,
    @SerializedName("floatBoxImg")
    val floatBoxImg: String?,
    @SerializedName("floatBoxMsgColor")
    val floatBoxMsgColor: String?,
    @SerializedName("floatBoxMsgBgColor")
    val floatBoxMsgBgColor: String?,
    @SerializedName("floatBoxShadowColor")
    val floatBoxShadowColor: String?,
    @SerializedName("jumpUrl")
    val jumpUrl: String?,
    @SerializedName("popupMsg")
    val popupMsg: String?
)
