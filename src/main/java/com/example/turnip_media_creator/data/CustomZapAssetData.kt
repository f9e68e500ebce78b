/*
 * Groups sticker and overlay assets with their categories; both asset lists are nullable.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class CustomZapAssetData(
    val stickers: List<CustomZapAsset>?,
    val overlays: List<CustomZapAsset>?,
    val categories: List<OverlayCategory>
)
