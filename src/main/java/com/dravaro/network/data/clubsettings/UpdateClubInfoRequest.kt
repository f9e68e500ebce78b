/*
 * Outermost club info update payload, with UpdateClubRequestBody placed under data.
 */
package com.dravaro.network.data.clubsettings

import androidx.annotation.Keep

@Keep
data class UpdateClubInfoRequest(
    val data: UpdateClubRequestBody,
)
