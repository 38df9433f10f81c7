/*
 * One page of messages, holding MessageVo entries plus ifNext, page and unread fields, all
 * nullable because Gson leaves missing keys null.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

data class MessageListBean(
    @SerializedName("ifHasUnRead")
    val ifHasUnRead: Int?,
    @SerializedName("ifNext")
    val ifNext: Int?,
    @SerializedName("messageVoList")
    val messageVoList: List<MessageVo>?,
    @SerializedName("page")
    val page: String?,
    @SerializedName("unReadNumber")
    val unReadNumber: Int?
)
