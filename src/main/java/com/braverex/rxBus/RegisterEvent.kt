/*
 * Codes for the steps of the registration flow, from phone, password and verification input
 * through code sending to success; info is optional text, empty by default.
 */
package com.braverex.rxBus

/**
 * 注册事件
 */
class RegisterEvent(override var eventCode: String,
                    override var eventInfo: String = "") : IEvent<String> {
    /**
     * Each code is a plain string, so subscribers compare eventCode against these constants.
     */
    companion object {
        const val RegisterSendCode = "RegisterSendCode"
        const val RegisterSendCodeSuccess = "RegisterSendCodeSuccess"
        const val RegisterOnInputPhone = "RegisterOnInputPhone"
        const val RegisterClearPhoneInput = "RegisterClearPhoneInput"
        const val RegisterOnInputPwd = "RegisterOnInputPwd"
        const val RegisterOnInputVerify = "RegisterOnInputVerify"
        const val RegisterSuccess = "RegisterSuccess"
    }
}
