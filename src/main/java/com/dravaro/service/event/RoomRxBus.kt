package com.dravaro.service.event

import lq.c_2
import nq.a_2
import fq.a_2.b_2
import fq.a_2.a_3

object RoomRxBus {

    private val eventBus = a_2<Any>()

    /**
     * Returns null instead of a completion or error marker.
     */
    fun getLatest() : Any? {
        val value = eventBus.a.get()
        if (c_2.isComplete(value) || c_2.isError(value)) {
            return null
        } else {
            return c_2.getValue(value)
        }
    }

    fun ofType(eventType: Class<*>): iq.c_2<*, *> {
        // Keep only events of the given class, then cast them to it
        return iq.c_2(iq.b_2(eventBus, b_2(eventType)), a_3(eventType))
    }

    /**
     * T : Any rejects null events at compile time.
     */
    fun <T : Any> post(event: T) = eventBus.b(event)
}
