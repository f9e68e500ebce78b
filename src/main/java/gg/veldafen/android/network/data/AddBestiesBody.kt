/*
 * Holds one contact to add as a bestie; the phone number may be null.
 */
package gg.veldafen.android.network.data

import androidx.annotation.Keep

@Keep
data class AddBestiesBody(
    val phoneNumber: String?,
    val name: String
)
