package com.dravaro.network.data.audioLobby

import androidx.annotation.Keep

/** Request to change a user's audio lobby role */
@Keep
data class ChangeUserAudioLobbyRoleRequest(val publisher: Boolean)
