/*
 * Message kinds, each carrying the string stored in a message's type field.
 */
package gg.veldafen.realtime.firebaseDatabase.data

import androidx.annotation.Keep

@Keep
enum class ChatMessageType(val value: String) {

    CHAT("chat"),
    IMAGE("image"),
    FILE("file"),
    POLL_SUMMARY("pollSummary"),
    VIDEO("video")

}
