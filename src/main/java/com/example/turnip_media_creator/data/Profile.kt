/*
 * Holds profile data with two string ids, names and a thumbnail URL; source is the only nullable
 * field.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

/**
 * Extends BaseMetaData, so a Profile can be passed wherever that base type is expected.
 */
@Keep
data class Profile(
    val _id: String,
    val profileId: String,
    val username: String,
    val name: String,
    val thumbnailUrl: String,
    val source:String?
):BaseMetaData()
