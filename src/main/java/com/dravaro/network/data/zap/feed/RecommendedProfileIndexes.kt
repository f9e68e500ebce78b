/*
 * Wraps a mutable list of integer positions in a data class.
 */
package com.dravaro.network.data.zap.feed

import androidx.annotation.Keep

@Keep
data class RecommendedProfileIndexes(
    var positions: List<Int>,
)
