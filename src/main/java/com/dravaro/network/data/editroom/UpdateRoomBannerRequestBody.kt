/*
 * Innermost banner payload; it carries only the cover image URL, which may be null.
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep

@Keep
data class UpdateRoomBannerRequestBody(
    val coverImageUrl: String?
)
