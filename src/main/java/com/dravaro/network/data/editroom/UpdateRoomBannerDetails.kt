/*
 * Wraps the banner body with a type tag that defaults to "Room".
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep

@Keep
data class UpdateRoomBannerDetails(
    val type: String = "Room",
    val details: UpdateRoomBannerRequestBody
)
