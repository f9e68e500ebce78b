/*
 * Wraps a mutable operations list: its contents can change though the reference cannot.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class BaseMetadata(
    val operations: MutableList<AnyOperation>,
)
