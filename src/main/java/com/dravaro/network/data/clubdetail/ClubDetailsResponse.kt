/*
 * Wraps a ClubDetails object under a non-null data field.
 */
package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep

@Keep
data class ClubDetailsResponse(
    val data: ClubDetails
)
