/*
 * Immutable holder for one sticker's tint, alpha, position, size, end time, rotation and flip
 * flags; metadata is untyped and defaults to null.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class AnyStickerOptions(
    val tintMode: String,
    val alpha: Int,
    val position: Coordinates,
    val dimensions: Coordinates,
    val endTime: Double,
    val identifier: String,
    val rotation: Float,
    val flipVertically: Boolean,
    val flipHorizontally: Boolean,
    val metadata: Any? = null,
)
