/*
 * Kinds of room service event; only a volume change exists so far.
 */
package com.dravaro.service.event

enum class RoomServiceEventType {
    USER_VOLUME_CHANGED
}
