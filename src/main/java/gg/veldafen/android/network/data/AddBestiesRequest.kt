/*
 * Wraps any number of AddBestiesBody entries into one add-besties request.
 */
package gg.veldafen.android.network.data

import androidx.annotation.Keep

@Keep
data class AddBestiesRequest(
    val besties: List<AddBestiesBody>
)
