/*
 * Describes one placed sticker's tint, Profile metadata, alpha, identifier and rotation;
 * Coordinates is reused for both position and dimensions, and endTime is a Double.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep
import com.dravaro.network.data.zap.Coordinates

@Keep
data class TaggingStickerOptions(
    val tintMode: String,
    val metadata: Profile,
    val alpha: Int,
    val position: Coordinates,
    val dimensions: Coordinates,
    val endTime: Double,
    val identifier: String,
    val rotation: Float
)
