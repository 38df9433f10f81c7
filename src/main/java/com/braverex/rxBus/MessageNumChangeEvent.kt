/*
 * Event whose code names the message category and whose Int payload carries the count, which has
 * no default.
 */
package com.braverex.rxBus

/**
 * 消息数量变化事件
 */
class MessageNumChangeEvent(override var eventCode: String,
                            override var eventInfo: Int) : IEvent<Int> {
    companion object {
        const val MessageTypeClass = "messageTypeClass"
        const val MessageTypeSystem = "messageTypeSystem"
    }
}
