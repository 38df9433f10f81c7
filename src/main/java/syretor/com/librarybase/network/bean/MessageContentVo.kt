/*
 * Holds the text, image and title of one message, nested in MessageVo; any absent key parses as
 * null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class MessageContentVo(
    @SerializedName("messageContent")
    val messageContent: String?,
    @SerializedName("messageImg")
    val messageImg: String?,
    @SerializedName("messageTitle")
    val messageTitle: String?
)
