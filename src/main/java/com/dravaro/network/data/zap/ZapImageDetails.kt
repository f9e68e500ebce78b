/*
 * Wraps a single ZapImageDetailsBody under an image field that is never null.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapImageDetails(
    val image: ZapImageDetailsBody
)
