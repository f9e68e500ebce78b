/*
 * Carries a tag's display fields as plain values, and every field is declared non-null.
 */
package com.dravaro.network.data.zap.tagFeed

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class TagFeedDetailsResponseBody(
    val name: String,
    val imageUrl: String,
    val subText: String,
    val memberCount: Int,
    val memberText: String,
    val zapText: String,
    val zapCount: Int,
    val profileText: String,
    val profileImages: List<String>,

)
