/*
 * Groups seven required String fields into a value type with generated equals, hashCode and copy;
 * @Keep guards it against shrinking.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

import androidx.annotation.Keep

@Keep
data class KYCInfo(
        val pan: String,
        val panName: String,
        val phone: String,
        val dob: String,
        val name: String,
        val bankAccount: String,
        val ifsc: String
)
