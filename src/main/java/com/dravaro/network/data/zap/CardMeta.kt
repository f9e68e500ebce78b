/*
 * Pairs a required icon URL with a required display text.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class CardMeta(
        val iconUrl: String,
        val text: String
)
