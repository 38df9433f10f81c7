/*
 * Retrofit converter factory that gives string converters for every response and request body,
 * whatever the declared type. Instances come only from create, because the constructor is private.
 */
package com.chen.librarynetwork.factory

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * @描述 转换处理
 */
class StringConverterFactory private constructor() : Converter.Factory() {

    /**
     * Retrofit uses the first factory that returns a converter, so this one claims every type of
     * any factory added after it.
     */
    override fun responseBodyConverter(type: Type?, annotations: Array<Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? =
            StringResponseBodyConverter()

    override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<Annotation>?, methodAnnotations: Array<Annotation>?, retrofit: Retrofit?): Converter<*, RequestBody>? =
            StringRequestBodyConverter()

    companion object {
        fun create(): StringConverterFactory = StringConverterFactory()
    }
}
