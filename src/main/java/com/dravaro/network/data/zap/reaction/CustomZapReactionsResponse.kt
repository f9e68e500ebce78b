/*
 * Response envelope whose data field carries the CustomZapReactions list.
 */
package com.dravaro.network.data.zap.reaction

import androidx.annotation.Keep

@Keep
data class CustomZapReactionsResponse(
    val data: CustomZapReactions,
)
