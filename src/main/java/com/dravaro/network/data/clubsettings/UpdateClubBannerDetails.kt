/*
 * Middle layer of the banner update: it pairs a type tag, "Club" unless another is given, with the
 * new cover image details.
 */
package com.dravaro.network.data.clubsettings

import androidx.annotation.Keep

@Keep
data class UpdateClubBannerDetails(
    val type: String = "Club",
    val details: UpdateClubBannerRequestBody,
)
