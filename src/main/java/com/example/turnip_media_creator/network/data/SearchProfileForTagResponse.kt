/*
 * Wraps a list of Profile values as one response object.
 */
package com.example.turnip_media_creator.network.data

import androidx.annotation.Keep
import com.example.turnip_media_creator.data.Profile

@Keep
data class SearchProfileForTagResponse(
    val profiles: List<Profile>
)
