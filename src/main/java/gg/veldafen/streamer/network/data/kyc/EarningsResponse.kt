/*
 * Wraps a single EarningDetails object under a property named data.
 */
package gg.veldafen.streamer.network.data.kyc

import androidx.annotation.Keep

@Keep
data class EarningsResponse(
    val data: EarningDetails
)
