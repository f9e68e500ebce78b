package com.dravaro.network.data.zap

import androidx.annotation.Keep

/**
 * x and y are fractions of the image size.
 */
@Keep
data class Coordinates(
    val x: Double,
    val y: Double,
)
