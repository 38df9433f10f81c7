/*
 * Runtime exception with a string code and a message that setMessage can replace, since message
 * reads msg.
 */
package com.chen.librarynetwork.exception

/**
 * @描述 服务器异常
 */

class ServerException(message: String, var code: String) : RuntimeException(message) {

    private var msg = message

    override val message: String
        get() = msg

    fun setMessage(message: String) {
        this.msg = message
    }
}
