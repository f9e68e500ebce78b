/*
 * Pairs a type string with its start, end and rotation options.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class TransformationOperations(val options: TransformationOption,
                                    val type: String)
