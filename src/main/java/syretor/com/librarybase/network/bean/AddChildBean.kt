/*
 * Holds a msg string and a studentId string that Gson reads from JSON.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class AddChildBean(
    @SerializedName("msg") val msg: String?,
    @SerializedName("studentId") val studentId: String?
)
