/*
 * Carries the same seven string fields as KYCData, but the account holder's field is called
 * accountName instead of name.
 */
package gg.veldafen.streamer.network.data.kyc

import androidx.annotation.Keep

@Keep
data class KYCMetaData(
    val pan: String,
    val panName: String,
    val phone: String,
    val dob: String,
    val accountName: String,
    val bankAccount: String,
    val ifsc: String
)
