/*
 * Gson wrapper whose only field is the confirm-order payload, null when absent.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class ConfirmOrderBean(
    @SerializedName("confirmOrderVo")
    val confirmOrderVo: ConfirmOrderVo?
)
