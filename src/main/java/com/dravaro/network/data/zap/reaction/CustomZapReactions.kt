/*
 * Wraps the custom reaction list, nested as data inside CustomZapReactionsResponse.
 */
package com.dravaro.network.data.zap.reaction

import androidx.annotation.Keep

@Keep
data class CustomZapReactions(
    val reactions: List<CustomReactionData>,
)
