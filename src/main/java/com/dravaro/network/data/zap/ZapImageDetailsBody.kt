/*
 * Holds an image's width, height and type, all of them required and non-null.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapImageDetailsBody(
    val width: Int,
    val height: Int,
    val type: String,
)
