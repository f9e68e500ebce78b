/*
 * Pairs each player state, playing or paused, with its string value.
 */
package gg.veldafen.realtime.firebaseDatabase.data

import androidx.annotation.Keep

@Keep
enum class PlayerStatus(val status: String) {
    PLAYING("playing"),
    PAUSED("paused")
}
