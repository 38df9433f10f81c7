/*
 * Exception that wraps a cause with a string code and a message that starts null.
 */
package com.chen.librarynetwork.exception

/**
 * @描述 api 异常
 */
class ApiException(throwable: Throwable, var code: String) : Exception(throwable) {
    override var message: String? = null
}
