/*
 * Sealed set of message topic paths; each room's metadata path embeds its room id.
 */
package com.example.tunrip_mqtt

import androidx.annotation.Keep

@Keep
sealed class Topic(val topic: String) {

    @Keep
    object HeartBeat : Topic("/be/hb/")

    @Keep
    data class RoomMetaData(val roomId: String) : Topic("/comm/$roomId/meta")

}
