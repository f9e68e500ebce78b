/*
 * Nests EditAudioLobbySettings under a single data field, and @Keep stops shrinkers from renaming
 * or removing the class.
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep

@Keep
data class EditAudioLobbySettingsRequest(
    val data: EditAudioLobbySettings,
)
