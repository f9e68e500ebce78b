/*
 * Describes one transformation by start and end Coordinates and a Float rotation.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep
import com.dravaro.network.data.zap.Coordinates

@Keep
data class TransformationOption(
    val end: Coordinates,
    val start: Coordinates,
    val rotation: Float,
)
