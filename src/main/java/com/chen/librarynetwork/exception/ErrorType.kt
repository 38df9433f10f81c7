/*
 * Shared error codes, held as strings. "0" means success, and 1000 to 1005 cover general failures
 * such as unknown, network, HTTP, data and parameter errors. The six-digit codes mark account,
 * WeChat binding and token states.
 */
package com.chen.librarynetwork.exception

/**
 * @描述 自定义异常
 */
interface ErrorType {

    companion object {
        /**
         * 处理成功标记,为0，表示成功获取数据。
         */
        val SUCCESS = "0"

        /**
         * 未知错误
         */
        val UNKNOWN = "1000"

        val PARSE_ERROR = "1001"

        /**
         * 网络错误
         */
        val NETWORK_ERROR = "1002"

        /**
         * 协议错误
         */
        val HTTP_ERROR = "1003"

        /**
         * 通用的数据异常
         */
        val DATA_ERROR = "1004"

        /**
         * 通用的参数异常
         */
        val PARAM_ERROR = "1005"

        /**
         * 用户已注册
         */
        val ACOUNT_EXIST = "200003"

        /**
         * 用户未注册
         */
        val ACOUNT_NOT_EXIST = "200006"

        /**
         * 微信未绑定
         */
        val WX_UNBIND_ERROR = "300025"

        /**
         * 该微信已绑定过账号或者已绑定该微信
         */
        val THIRD_BIND_ERROR = "300026"

        /**
         * token失效
         */
        val TOKEN_ERROR = "300003"
    }
}
