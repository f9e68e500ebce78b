/*
 * Holds one feed entry: a chain of zaps with its header, banner cards and widget settings; score,
 * the undo flag and metaData stay mutable, while other fields are fixed.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

import com.dravaro.network.data.zap.data.ChainHeader

@Keep
data class FeedChainItem(
    val zaps: List<ZapDetails>?,
    var score: Int,
    val chainId: String,
    val chainHeader: ChainHeader?,
    var showUndoRemovingRecommendedZapView: Boolean? = false,
    val name: String?,
    val maxClickCount: Int = 0,
    val maxImpressionCount: Int = 0,
    val cards: List<BannerCard> = listOf(),
    val widgetType: String?,
    var metaData: Any?,
    val width: Double = 0.0,
    val headerText: String? = null
) : BaseFeedObject()
