/*
 * Describes one transformation by start and end Coordinates plus a rotation.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class TransformationOption(
    val end: Coordinates,
    val start: Coordinates,
    val rotation: Double
)
