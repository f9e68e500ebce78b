/*
 * Records a shown zap's position, chain length, source zap id, chain id and optional maximum
 * scroll. The timestamp defaults to when the record is created.
 */
package com.dravaro.ui.zap.home

import androidx.annotation.Keep
import com.dravaro.network.data.zap.BaseFeedObject

@Keep
data class ZapStateData(
    val zap: BaseFeedObject,
    val xPosition: Int,
    val yPosition: Int,
    val chainLength: Int,
    val timestamp: Long = System.currentTimeMillis(),
    val swipeFromZapId: String,
    val chainId: String,
    val maxScroll: Int?
)
