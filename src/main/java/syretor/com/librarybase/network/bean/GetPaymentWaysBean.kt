/*
 * Carries an order's id, class details, tips and payment ways, filled by Gson from matching JSON
 * keys; any may be null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class GetPaymentWaysBean(
    @SerializedName("orderClassVo")
    val orderClassVo	: OrderClassVo?,
    @SerializedName("orderId")
    val orderId	: String?,
    @SerializedName("orderTips")
    val orderTips	: String?,
    @SerializedName("payWaysVoList")
    val payWaysVoList	:List<PayWaysVo>?
)
