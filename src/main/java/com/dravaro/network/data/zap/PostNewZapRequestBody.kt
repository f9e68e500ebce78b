/*
 * Bundles the fields of a new-zap request: content type, optional file and thumbnail URLs, tags,
 * cover and source references, with type defaulting to "original".
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

import com.example.turnip_media_creator.data.CustomLinkStickerMetaData
import com.example.turnip_media_creator.network.data.TaggedProfile
import com.google.gson.JsonObject

@Keep
data class PostNewZapRequestBody(
    val contentType: String,
    val fileUrl: String?,
    val fileThumbnailUrl: String?,
    val type: String = "original",
    val metadata: Metadata,
    val taggedProfiles: List<TaggedProfile>,
    val taggedLinks: List<CustomLinkStickerMetaData>,
    val coverId: String?,
    val attributes: JsonObject?,
    val coverType: String?,
    val sourceZapId: String?,
    val sourceCtaSubType: String?,
    val texts: Array<String>?
)
