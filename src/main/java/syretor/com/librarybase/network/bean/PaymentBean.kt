/*
 * Pairs a nullable payForToken string with a nullable channelName, each mapped by Gson from its
 * key.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class PaymentBean(
    @SerializedName("payForToken")
    val payForToken: String?,
    @SerializedName("channelName")
    val channelName: String?
)
