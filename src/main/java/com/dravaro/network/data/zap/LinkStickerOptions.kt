/*
 * Holds the settings for one link sticker as fixed values: its metadata, tint, alpha, position,
 * size, end time, identifier, rotation and flips.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep
import com.example.turnip_media_creator.data.CustomLinkStickerMetaData

@Keep
data class LinkStickerOptions(
    val tintMode: String,
    val metadata: CustomLinkStickerMetaData,
    val alpha: Int,
    val position: Coordinates,
    val dimensions: Coordinates,
    val endTime: Double,
    val identifier: String,
    val rotation: Float,
    val flipVertically: Boolean,
    val flipHorizontally: Boolean
)
