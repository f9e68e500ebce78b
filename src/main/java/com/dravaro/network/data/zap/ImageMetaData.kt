/*
 * Records three required strings; createdAt stays as text and is not parsed into a time.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ImageMetaData(
        val createdAt:String,
        val platform:String,
        val version:String
)
