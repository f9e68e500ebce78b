/*
 * Holds identity and bank details as plain strings. No format or emptiness checks are made here.
 */
package gg.veldafen.streamer.network.data.kyc

import androidx.annotation.Keep

@Keep
data class KYCData(
    val pan: String,
    val panName: String,
    val phone: String,
    val dob: String,
    val name: String,
    val bankAccount: String,
    val ifsc: String
)
