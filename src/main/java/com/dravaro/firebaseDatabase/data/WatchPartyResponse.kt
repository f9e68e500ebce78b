/*
 * Carries a watch-party record tied to a room; every field has a default, giving a no-argument
 * constructor, and playerInfo stays null when absent.
 */
package com.dravaro.firebaseDatabase.data

import androidx.annotation.Keep
import gg.veldafen.realtime.firebaseDatabase.data.WatchPartyPlayerInfo

@Keep
data class WatchPartyResponse(
    val url: String = "",
    val title: String = "",
    val platform: String = "",
    val thumbnailUrl: String = "",
    val type: String = "",
    val active: Boolean = false,
    val startTime: String = "",
    val roomId: String = "",
    val playerInfo: WatchPartyPlayerInfo? = null
)
