package com.network

import com.chen.librarynetwork.exception.ApiException
import com.chen.librarynetwork.exception.ErrorType
import com.chen.librarynetwork.exception.ServerException
import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException
import java.text.ParseException

/**
 * Turns any failure of a request into an ApiException: a server error keeps its code and message,
 * the rest get the local codes of ErrorType.
 */
object ExceptionEngine {
    fun handleException(e: Throwable): ApiException {
        // Returned as it is, so handling an error twice never wraps it twice.
        if (e is ApiException) return e
        // The first matching branch wins, so a subclass must come before its parent type.
        val (code, message) = when (e) {
            is ServerException -> e.code to e.message
            is HttpException -> ErrorType.HTTP_ERROR to "网络错误(${e.code()})"
            is JsonParseException, is JSONException, is ParseException -> ErrorType.PARSE_ERROR to "解析错误"
            is IOException -> ErrorType.NETWORK_ERROR to "连接失败"
            else -> ErrorType.UNKNOWN to "未知错误"
        }
        // The code and message are the ones picked above, whatever e itself says.
        return ApiException(e, code).also { it.message = message }
    }
}
