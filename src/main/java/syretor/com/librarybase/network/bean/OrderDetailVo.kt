package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 订单详细信息
 */
data class OrderDetailVo(
    @SerializedName("classAddressInfo")
    val classAddressInfo: String?,
    @SerializedName("classAddressTitle")
    val classAddressTitle: String?,
    @SerializedName("classId")
    val classId: String?,
    @SerializedName("classStatus")
    val classStatus: Int?,
    @SerializedName("classStatusCn")
    val classStatusCn: String?,
    @SerializedName("classTimeInfo")
    val classTimeInfo: String?,
    @SerializedName("classTimeTitle")
    val classTimeTitle: String?,
    @SerializedName("clientOrderStatus")
    val clientOrderStatus: Int?,
    @SerializedName("clientOrderStatusCn")
    val clientOrderStatusCn: String?,
    @SerializedName("courseDesc")
    val courseDesc: String?,
    @SerializedName("courseId")
    val courseId: String?,
    @SerializedName("courseName")
    val courseName: String?,
    @SerializedName("courseImg")
    val courseImg: String?,
    @SerializedName("coursePrice")
    val coursePrice: String?,
    @SerializedName("createOrderTimeInfo")
    val createOrderTimeInfo: String?,
    @SerializedName("goodsDetailTitle")
    val goodsDetailTitle: String?,
    @SerializedName("orderCancelTitle")
    val orderCancelTitle: String?,
    @SerializedName("orderId")
    val orderId: String?,
    @SerializedName("orderIdInfo")
    val orderIdInfo: String?,
    @SerializedName("payOrderTimeInfo")
    val payOrderTimeInfo: String?,
    @SerializedName("payTitle")
    val payTitle: String?,
    @SerializedName("price")
    val price: String?,
    @SerializedName("trueAmount")
    val trueAmount: String?
)
