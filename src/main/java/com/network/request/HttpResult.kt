package com.network.request

import com.google.gson.annotations.SerializedName

/**
 * The server's envelope: code "0" means success and resp holds the data; any other code is an
 * error described by msg.
 */
class HttpResult<T>(
        @SerializedName("code") val code: String,
        @SerializedName("msg") val msg: String,
        @SerializedName("resp") val resp: T?
)
