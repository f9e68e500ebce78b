/*
 * Pairs a token with a device ID; type is "FCM" unless given.
 */
package gg.veldafen.android.network.data

import androidx.annotation.Keep

@Keep
data class SyncFCMTokenRequest(
    val token: String,
    val deviceId: String,
    val type: String = "FCM"
)
