/*
 * Checks that RxBus.instance delivers a posted event only to subscribers of the event's class.
 * LogoutSuccess, posted after both subscriptions are disposed, reaches neither list.
 */
package com.braverex.rxBus

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RxBusTest {
    @Test
    fun postedEventReachesOnlySubscribersOfItsType() {
        val logins = mutableListOf<String>()
        val registers = mutableListOf<String>()
        val a = RxBus.instance.toObservableOnly(LoginEvent::class.java).subscribe { logins.add(it.eventCode) }
        val b = RxBus.instance.toObservableOnly(RegisterEvent::class.java).subscribe { registers.add(it.eventCode) }
        RxBus.instance.post(LoginEvent(LoginEvent.LoginSuccess))
        a.dispose(); b.dispose()
        RxBus.instance.post(LoginEvent(LoginEvent.LogoutSuccess))
        assertEquals(listOf(LoginEvent.LoginSuccess), logins)
        assertEquals(emptyList<String>(), registers)
    }
}
