/*
 * Wraps creation time, platform and version strings under one meta field.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapMetaData(
    val meta: ZapMetaDataBody,
)
