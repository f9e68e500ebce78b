/*
 * Wraps a list of CustomLinkStickerMetaData entries under the single field taggedLinks.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class TaggedLinks(
    val taggedLinks: List<CustomLinkStickerMetaData>
)
