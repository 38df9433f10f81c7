/*
 * Holds a button's text, background image, text and shadow colours and target URL from JSON, all
 * as nullable strings, with no colour parsing done here.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class ButtonVo(
    @SerializedName("buttonMsg") val buttonMsg: String?,
    @SerializedName("buttonBgImg") val buttonBgImg: String?,
    @SerializedName("buttonMsgColor") val buttonMsgColor: String?,
    @SerializedName("shadowColor") val shadowColor: String?,
    @SerializedName("buttonUrl") val buttonUrl: String?
)
