/*
 * Wraps a String as a plain-text UTF-8 request body, for Retrofit parameters declared as String.
 */
package com.chen.librarynetwork.factory

import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

/**
 * @描述 字符串转请求体
 */
class StringRequestBodyConverter : Converter<String, RequestBody> {
    override fun convert(value: String): RequestBody =
            RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), value)
}
