/*
 * Holds a list of Profile entries; @Keep keeps its field name unchanged.
 */
package com.dravaro.network.data.profile

import androidx.annotation.Keep

@Keep
data class SearchProfileResponse(
    val profiles: List<Profile>
)
