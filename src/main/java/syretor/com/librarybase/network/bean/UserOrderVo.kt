package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 *
 * @ClassName: 用户订单列表返回的数据结构
 *
 */
data class UserOrderVo (
        @SerializedName("classAddressInfo") val classAddressInfo: String?,
        @SerializedName("classId") val classId: String?,
        @SerializedName("classTimeInfo") val classTimeInfo: String?,
        @SerializedName("clientOrderStatus") val clientOrderStatus: Int?,
        @SerializedName("clientOrderStatusCn") val clientOrderStatusCn: String?,
        @SerializedName("courseDesc") val courseDesc: String?,
        @SerializedName("courseId") val courseId: String?,
        @SerializedName("courseName") val courseName: String?,
        @SerializedName("courseImg") val courseImg: String?,
        @SerializedName("createTime") val createTime: Long?,
        @SerializedName("orderId") val orderId: String?,
        @SerializedName("orderIdInfo") val orderIdInfo: String?,
        @SerializedName("price") val price: String?,
        @SerializedName("trueAmount") val trueAmount: String?
)
