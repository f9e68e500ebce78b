/*
 * Holds a contact's name, number and flags; favourite defaults to false.
 */
package gg.veldafen.android.network.data

import androidx.annotation.Keep

@Keep
data class TurnipContacts(
    val name: String,
    val phoneNumber: String,
    val favourite: Boolean = false,
    val profilePhotoExists: Boolean,
)
