/*
 * Holds one payment channel entry that Gson fills from JSON, with each property read from the key
 * named in its SerializedName annotation, and every property declared nullable.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * channelMemo and lowestPayAmount are typed Any?, so their runtime type follows the JSON value,
 * and under Gson's default mapping a number there becomes a Double. The flags mix Boolean?
 * (canSelectFlag, ifSelect) with Int? (defaultOption and the need fields).
 */
data class PayWaysVo(
    @SerializedName("canNotSelectDesc")
    val canNotSelectDesc: String?,
    @SerializedName("canSelectFlag")
    val canSelectFlag: Boolean?,
    @SerializedName("channelBalance")
    val channelBalance: Int?,
    @SerializedName("channelBalanceStr")
    val channelBalanceStr: String?,
    @SerializedName("channelIcon")
    val channelIcon: String?,
    @SerializedName("channelId")
    val channelId: String?,
    @SerializedName("channelMemo")
    val channelMemo: Any?,
    @SerializedName("channelName")
    val channelName: String?,
    @SerializedName("channelWebPayUrl")
    val channelWebPayUrl: String?,
    @SerializedName("defaultOption")
    val defaultOption: Int?,
    @SerializedName("highestPayAmount")
    val highestPayAmount: String?,
    @SerializedName("ifSelect")
    val ifSelect: Boolean?,
    @SerializedName("lowestPayAmount")
    val lowestPayAmount: Any?,
    @SerializedName("needBankCard")
    val needBankCard: Int?,
    @SerializedName("needPayPwd")
    val needPayPwd: Int?,
    @SerializedName("needUserInfo")
    val needUserInfo: Int?
)
