/*
 * Describes one dialog box entry that Gson maps from JSON: a message, a position, two timing
 * values and an optional button, where any missing key stays null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class IndexDialogBoxVo(
    @SerializedName("msg")
    val msg: String?,
    @SerializedName("position")
    val position: Int?,
    @SerializedName("residenceTime")
    val residenceTime: Long?,
    @SerializedName("buttonVo")
    val buttonVo: ButtonVo?,
    @SerializedName("intervalTime")
    val intervalTime: Long?
)
