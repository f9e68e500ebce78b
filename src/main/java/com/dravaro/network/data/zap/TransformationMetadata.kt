/*
 * Wraps an ordered list of transformation operations as one value.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class TransformationMetadata (

    val operations: List<TransformationOperations>)
