/*
 * Holds a snapshot of a room's audio and channel state, tagged with the kind of update that
 * produced it.
 */
package com.dravaro.service.event

import androidx.annotation.Keep

@Keep
data class RoomEvent(
    val channelKey: String?,
    val isJoined: Boolean,
    val updateType: RoomUpdateType,
    val speakerOn: Boolean,
    val micOn: Boolean,
    val remoteAudioOn: Boolean,
    val channelName: String,
    val channelThumbnail: String,
    val userAudioState: Map<Int, Boolean>,
    val userAudioVolume: Map<Int, Int>,
    val usersAudioOutputVolume: Map<Int, Int>,
    val isPublisher: Boolean
) {
    /**
     * Prints only the channel key, join flag, update type, speaker, mic and channel name; the
     * maps, remote audio, thumbnail and publisher flag are left out.
     */
    override fun toString(): String {
        return "channel : $channelKey isJoined : $isJoined" +
                " userConfigUpdate $updateType" +
                " speakerOn $speakerOn" +
                " micOn $micOn" +
                " channelName : $channelName"
    }
}
