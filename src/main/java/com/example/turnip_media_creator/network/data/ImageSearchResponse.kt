/*
 * Wraps one ImageSearchResult under the property name data.
 */
package com.example.turnip_media_creator.network.data

import androidx.annotation.Keep

@Keep
data class ImageSearchResponse(val data: ImageSearchResult)
