/*
 * Gson maps one message entry from JSON, with its MessageContentVo body and jump URL.
 */
package syretor.com.librarybase.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Only readStatus is a var, so it can be changed in place after parsing while every other field
 * stays fixed.
 */
data class MessageVo(
    @SerializedName("messageContentVo")
    val messageContentVo: MessageContentVo?,
    @SerializedName("messageId")
    val messageId: String?,
    @SerializedName("messageJumpUrl")
    val messageJumpUrl: String?,
    @SerializedName("messageTime")
    val messageTime: String?,
    @SerializedName("readStatus")
    var readStatus: Int?
)
