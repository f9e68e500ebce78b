/*
 * Outermost banner update payload: data holds UpdateClubBannerDetails, which in turn wraps
 * UpdateClubBannerRequestBody.
 */
package com.dravaro.network.data.clubsettings

import androidx.annotation.Keep

@Keep
data class UpdateClubBannerRequest(val data: UpdateClubBannerDetails)
