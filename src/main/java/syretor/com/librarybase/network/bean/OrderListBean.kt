package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 订单列表页
 */
data class OrderListBean(
    @SerializedName("ifNext")
    val ifNext: Int?,
    @SerializedName("lastOrderTime")
    val lastOrderTime: String?,
    @SerializedName("userOrderVoList")
    val userOrderVoList: List<UserOrderVo>?
)
