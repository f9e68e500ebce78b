/*
 * Response wrapper holding a single ZapDetails under data; @Keep stops shrinking from dropping it.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class PostZapBackResponse (
    val data: ZapDetails
)
