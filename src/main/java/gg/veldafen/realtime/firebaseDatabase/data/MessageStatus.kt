/*
 * Maps each send state of a message to its stored string value.
 */
package gg.veldafen.realtime.firebaseDatabase.data

import androidx.annotation.Keep

@Keep
enum class MessageStatus(val value: String) {
    SENDING("sending"),
    FAILED("failed"),
    SUCCESS("success")
}
