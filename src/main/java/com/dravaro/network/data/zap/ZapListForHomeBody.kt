/*
 * One home-feed page with nullable rows, next token and feed id, plus an optional index.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapListForHomeBody (

	val rows: List<FeedChainItem>?,
	val nextToken: String?,
	val feedId: String?,
	val recommendationProfileListIndex: Int? = null
)
