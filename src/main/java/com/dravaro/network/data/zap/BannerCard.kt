/*
 * Banner card with header metadata, a deep link and an image URL, all required.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class BannerCard(
    val cardHeader: CardMeta,
    val deepLink:String,
    val imageUrl: String
)
