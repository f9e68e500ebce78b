/*
 * Describes the fields of a club info update. Only type must be given, and every other field
 * defaults to null, so a caller fills in just the fields it sets.
 */
package com.dravaro.network.data.clubsettings

import androidx.annotation.Keep
import gg.veldafen.auth.network.data.Institute

@Keep
data class UpdateClubRequestBody(
    val type: String,
    val name: String? = null,
    val thumbnailUrl: String? = null,
    val `private`: Boolean? = null,
    val birthDate: Long? = null,
    val graduationStatus: String? = null,
    val institute: Institute? = null,
    val details: ClubDescription? = null,
)
