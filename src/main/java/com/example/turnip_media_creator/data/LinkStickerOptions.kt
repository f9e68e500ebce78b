/*
 * Holds one sprite's settings; position and dimensions share the Coordinates type, while endTime
 * is a Double and rotation a Float.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep
import com.dravaro.network.data.zap.Coordinates

@Keep
data class LinkStickerOptions(
    val tintMode: String,
    val metadata: CustomLinkStickerMetaData,
    val alpha: Int,
    val position: Coordinates,
    val dimensions:Coordinates,
    val endTime: Double,
    val identifier: String,
    val rotation:Float
)
