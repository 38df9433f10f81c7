/*
 * Holds only the orderId string, which is null when the response lacks it.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class CreateOrderBean(
    @SerializedName("orderId")
    val orderId: String?
)
