package com.brasavex.youngstarschool.business.service.entity

import com.google.gson.annotations.SerializedName

/**
 * 个推透传消息
 * @param title 标题
 * @param desc 描述
 * @param push 点击通知后打开的地址
 */
data class PushBean(
        @SerializedName("desc")
        val desc: String?,
        @SerializedName("push")
        val push: String?,
        @SerializedName("title")
        val title: String?
)
