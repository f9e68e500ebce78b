/*
 * Wraps a single KYCData record under a property named data.
 */
package gg.veldafen.streamer.network.data.kyc

import androidx.annotation.Keep

@Keep
data class KYCDetailsResponse(
    val data: KYCData,
)
