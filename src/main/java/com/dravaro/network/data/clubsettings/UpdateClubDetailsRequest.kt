/*
 * Carries a single role string for a club details update.
 */
package com.dravaro.network.data.clubsettings

import androidx.annotation.Keep

@Keep
data class UpdateClubDetailsRequest(
    val role: String,
)
