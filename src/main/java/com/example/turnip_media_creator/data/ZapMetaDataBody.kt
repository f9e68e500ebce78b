/*
 * Holds creation time, platform and version, each as a plain string.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class ZapMetaDataBody(val createdAt: String, val platform: String, val version: String)
