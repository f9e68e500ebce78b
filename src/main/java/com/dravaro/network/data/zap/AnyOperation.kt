/*
 * Pairs a fixed type string with reassignable options text that may be null.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class AnyOperation(
    var options: String?,
    val type: String
)
