/*
 * Pairs a list of FeedChainItem rows with a nextToken string, and either one may be null.
 */
package com.dravaro.network.data.zap.tagFeed

import androidx.annotation.Keep

import com.dravaro.network.data.zap.FeedChainItem

@Keep
data class TagFeedResponseBody(
    val rows: List<FeedChainItem>?,
    val nextToken: String?
)
