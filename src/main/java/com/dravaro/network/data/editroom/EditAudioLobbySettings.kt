/*
 * Holds a lobby type and whether the lobby has an audience.
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep

@Keep
data class EditAudioLobbySettings(
    val type: String,
    val hasAudience: Boolean,
)
