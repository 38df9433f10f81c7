/*
 * Event with codes for finishing student info or plan selection; extra info defaults to an empty
 * string.
 */
package com.braverex.rxBus

class CompleteInfoEvent(override var eventCode: String,
                        override var eventInfo: String = "") : IEvent<String> {
    companion object {
        const val CompleteStudentInfoSuccess = "completeStudentInfoSuccess"
        const val CompleteSelectPlanSuccess = "completeSelectPlanSuccess"
    }
}
