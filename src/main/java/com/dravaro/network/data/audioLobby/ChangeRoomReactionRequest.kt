package com.dravaro.network.data.audioLobby

import androidx.annotation.Keep

/** Request to change a room reaction */
@Keep
data class ChangeRoomReactionRequest(
    val interaction: String,
)
