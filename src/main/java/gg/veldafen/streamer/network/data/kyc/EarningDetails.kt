/*
 * Groups the pending, settled and overall earning amounts into one object.
 */
package gg.veldafen.streamer.network.data.kyc

import androidx.annotation.Keep

@Keep
data class EarningDetails(
    val pending: PendingAmount,
    val settled: SettledAmount,
    val total: TotalAmount,
)
