/*
 * Holds a club's description text, which may be null, and is used as the details field of
 * UpdateClubRequestBody.
 */
package com.dravaro.network.data.clubsettings

import androidx.annotation.Keep

@Keep
data class ClubDescription(
    var description: String?,
)
