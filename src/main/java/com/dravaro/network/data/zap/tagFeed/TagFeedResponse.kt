/*
 * Wraps the tag feed body in a single field named data, which cannot be null.
 */
package com.dravaro.network.data.zap.tagFeed

import androidx.annotation.Keep

@Keep
data class TagFeedResponse(
    val data: TagFeedResponseBody,
)
