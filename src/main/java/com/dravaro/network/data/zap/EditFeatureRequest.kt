/*
 * Wraps a single required boolean, zaps, in a record.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class EditFeatureRequest(
        val zaps:Boolean
)
