/*
 * Maps a JSON object with msg, medalId and taskId keys, each a nullable string.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class PunchCardBean(
    @SerializedName("msg")
    val msg: String?,
    @SerializedName("medalId")
    val medalId: String?,
    @SerializedName("taskId")
    val taskId: String?
)
