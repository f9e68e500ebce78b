package com.dravaro.service.event

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object RoomRxBus {

    private val eventBus = BehaviorSubject.create<Any>()

    /**
     * Returns null instead of a completion or error marker.
     */
    fun getLatest() : Any? {
        return eventBus.value
    }

    fun ofType(eventType: Class<*>): Observable<*> {
        // Keep only events of the given class, then cast them to it
        return eventBus.ofType(eventType)
    }

    /**
     * T : Any rejects null events at compile time.
     */
    fun <T : Any> post(event: T) = eventBus.onNext(event)

    fun <T : Any> publish(event: T) = post(event)
}
