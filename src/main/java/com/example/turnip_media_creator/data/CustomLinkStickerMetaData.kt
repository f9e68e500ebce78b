/*
 * Link sticker metadata pairing a link with its custom text, as BaseMetaData.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class CustomLinkStickerMetaData(
    val link: String,
    val customText: String
) : BaseMetaData()
