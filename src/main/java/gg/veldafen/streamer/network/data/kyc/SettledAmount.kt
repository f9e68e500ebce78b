/*
 * Settled earnings, with the same three Double fields as PendingAmount. The total is not derived
 * here.
 */
package gg.veldafen.streamer.network.data.kyc

import androidx.annotation.Keep

@Keep
data class SettledAmount(
    val roomEntry: Double,
    val donation: Double,
    val total: Double
)
