/*
 * Describes one placed sticker, tagged with a Profile, with position and dimensions as Coordinates
 * and end time as a Double; @Keep stops code shrinking from stripping or renaming these fields.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep
import com.example.turnip_media_creator.data.Profile

@Keep
data class TaggingStickerOptions(
    val tintMode: String,
    val metadata: Profile,
    val alpha: Int,
    val position: Coordinates,
    val dimensions: Coordinates,
    val endTime: Double,
    val identifier: String,
    val rotation: Float,
    val flipVertically: Boolean,
    val flipHorizontally: Boolean
)
