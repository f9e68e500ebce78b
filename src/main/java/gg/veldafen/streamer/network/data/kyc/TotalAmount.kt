/*
 * Overall earnings, with the same three-field shape. The @Keep annotation stops shrinking from
 * renaming these properties.
 */
package gg.veldafen.streamer.network.data.kyc

import androidx.annotation.Keep

@Keep
data class TotalAmount(
    val roomEntry: Double,
    val donation: Double,
    val total: Double
)
