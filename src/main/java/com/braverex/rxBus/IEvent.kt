/*
 * Shared shape of the bus events: a string code plus a payload of type T.
 */
package com.braverex.rxBus

/**
 * 所有事件的基础接口，确保事件可携带信息
 */
interface IEvent<T> {
    var eventCode: String
    var eventInfo: T
}
