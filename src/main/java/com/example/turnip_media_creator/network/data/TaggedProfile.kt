/*
 * Holds a tagged profile's id, username, name and thumbnail URL; only source may be null.
 */
package com.example.turnip_media_creator.network.data

import androidx.annotation.Keep

@Keep
data class TaggedProfile (
    val profileId: String,
    val username: String,
    val name: String,
    val thumbnailUrl: String,
    val source: String?
)
