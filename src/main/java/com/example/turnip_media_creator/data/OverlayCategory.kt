/*
 * Holds an overlay category's name with an integer priority; nothing here fixes the priority's
 * range or sort order.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class OverlayCategory(
    val name: String,
    val priority: Int
)
