/*
 * Pairs a push ID with a counter, and neither field has a default.
 */
package gg.veldafen.realtime.firebaseDatabase.data

import androidx.annotation.Keep

@Keep
data class ReadOffsetChat(
    val ReadOffsetPushID: String,
    val ReadOffsetCounter: Int,
)
