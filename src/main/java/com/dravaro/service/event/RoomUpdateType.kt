/*
 * Kinds of change that a RoomEvent's updateType can report.
 */
package com.dravaro.service.event

enum class RoomUpdateType {
    MUTE_STATUS_CHANGE,
    AUDIO_INFO_CHANGE,
    MEMBER_COUNT_CHANGE,
    AUDIO_SOURCE_CHANGE,
    LEAVE_CHANNEL,
    JOIN_CHANNEL,
    USER_VOLUME_CHANGE,
    REFRESH,
    ROLE_CHANGE
}
