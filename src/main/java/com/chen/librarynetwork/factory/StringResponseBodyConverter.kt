/*
 * Reads the whole response body into one string.
 */
package com.chen.librarynetwork.factory

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Converter

/**
 * @描述 数据转字符串
 */
class StringResponseBodyConverter : Converter<ResponseBody, String> {
    @Throws(IOException::class)

    override
    fun convert(value: ResponseBody): String {
        // The finally block closes the body even when reading throws.
        try {
            return value.string()
        } finally {
            value.close()
        }
    }

}
