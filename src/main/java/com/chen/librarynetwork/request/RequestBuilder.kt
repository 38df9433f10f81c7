package com.chen.librarynetwork.request

/**
 * @用途 请求基类
 */
interface RequestBuilder {

    /**
     * 获取所有请求的参数 map
     * @return Map<String, String>
     */
    val requestMap: Map<String, String>

    /**
     * 获取所有请求的sign Map
     * @return Map<String, String>
     */
    val sign: Map<String, String>

    /**
     * Called to fill in default values before requestMap and sign are read.
     */
    fun defaultDate()
}
