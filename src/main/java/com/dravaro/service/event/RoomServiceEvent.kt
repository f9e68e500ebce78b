/*
 * Pairs a string payload with a service event type, and gives it value equality over both fields.
 */
package com.dravaro.service.event

class RoomServiceEvent(
    val data: String,
    val eventType: RoomServiceEventType,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomServiceEvent) return false

        if (data != other.data) return false
        if (eventType != other.eventType) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier hash of data then eventType, so equal events hash alike.
     */
    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + eventType.hashCode()
        return result
    }

    override fun toString(): String {
        return "RoomServiceEvent(data=$data, eventType=$eventType)"
    }
}
