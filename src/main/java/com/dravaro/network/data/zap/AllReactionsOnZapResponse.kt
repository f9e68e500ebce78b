/*
 * Wraps a list of UsersZapReaction items under one data property.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class AllReactionsOnZapResponse(
    val data : List<UsersZapReaction>
)
