/*
 * Wraps the nested orderDetailVo object, which is null when the response omits that key.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CourseOrderDetailBean(
    @SerializedName("orderDetailVo")
    val orderDetailVo: OrderDetailVo?
)
