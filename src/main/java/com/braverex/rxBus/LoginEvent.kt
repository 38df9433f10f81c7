/*
 * Event whose code marks a login or logout success; info is optional text, empty by default.
 */
package com.braverex.rxBus

/**
 * 登录或退出事件
 */
class LoginEvent(override var eventCode: String,
                 override var eventInfo: String = "") : IEvent<String> {
    companion object {
        const val LoginSuccess = "loginSuccess"
        const val LogoutSuccess = "logoutSuccess"
    }
}
