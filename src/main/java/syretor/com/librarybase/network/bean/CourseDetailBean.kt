/*
 * Gson wrapper pairing course details with an order id. Either one is null when missing.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CourseDetailBean(
    @SerializedName("courseDetailVo")
    val courseDetailVo: CourseDetailVo?,
    @SerializedName("orderId")
    val orderId: String?
)
