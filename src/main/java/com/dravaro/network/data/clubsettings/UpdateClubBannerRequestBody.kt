/*
 * Holds the cover image URL for a club banner update, and that URL may be null.
 */
package com.dravaro.network.data.clubsettings

import androidx.annotation.Keep

@Keep
data class UpdateClubBannerRequestBody(
    val coverImageUrl: String?,
)
