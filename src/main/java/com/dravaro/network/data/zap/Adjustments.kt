/*
 * Immutable value holding three integer settings: contrast, brightness and saturation.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class Adjustments(
    val contrast: Int,
    val brightness: Int,
    val saturation: Int
)
