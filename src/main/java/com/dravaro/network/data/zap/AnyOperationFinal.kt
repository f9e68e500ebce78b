/*
 * Same shape as AnyOperation, except that options is an untyped, reassignable Any value.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class AnyOperationFinal(
    var options: Any?,
    val type: String
)
