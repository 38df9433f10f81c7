/*
 * Carries an integer ifHasOrder, an order id and a title, plus a message and a jump URL for each
 * of a left and a right button, all nullable and filled by Gson from matching keys.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CheckHasOrder(
    @SerializedName("ifHasOrder") val ifHasOrder: Int?,
    @SerializedName("leftButtonJumpUrl") val leftButtonJumpUrl: String?,
    @SerializedName("leftButtonMsg") val leftButtonMsg: String?,
    @SerializedName("rightButtonJumpUrl") val rightButtonJumpUrl: String?,
    @SerializedName("orderId") val orderId: String?,
    @SerializedName("rightButtonMsg") val rightButtonMsg: String?,
    @SerializedName("title") val title: String?
)
