/*
 * Carries a cancel or success outcome code, with optional text defaulting to empty.
 */
package com.braverex.rxBus

class ChangeProgramEvent(override var eventCode: String,
                         override var eventInfo: String = "") : IEvent<String> {
    companion object {
        const val cancel = "cancel"
        const val success = "success"
    }
}
