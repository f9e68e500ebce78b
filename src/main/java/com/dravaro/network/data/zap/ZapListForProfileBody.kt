/*
 * One profile page of zap chains with a non-null next token.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapListForProfileBody (

	val zapChains: List<FeedChainItem>,
	val nextToken: String,
)
