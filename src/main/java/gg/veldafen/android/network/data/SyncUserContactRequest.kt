/*
 * Wraps a list of TurnipContacts entries into one contact-sync request.
 */
package gg.veldafen.android.network.data

import androidx.annotation.Keep

@Keep
data class SyncUserContactRequest(
    val contacts : List<TurnipContacts>
)
