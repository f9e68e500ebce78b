/*
 * Pending earnings split into room entry and donation. The total is stored as given, not computed
 * from them.
 */
package gg.veldafen.streamer.network.data.kyc

import androidx.annotation.Keep

@Keep
data class PendingAmount(
    val roomEntry: Double,
    val donation: Double,
    val total: Double
)
