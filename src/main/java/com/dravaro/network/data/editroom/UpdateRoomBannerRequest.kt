/*
 * Outer envelope that nests the typed banner details under a data field.
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep

@Keep
data class UpdateRoomBannerRequest(
    val data: UpdateRoomBannerDetails
)
