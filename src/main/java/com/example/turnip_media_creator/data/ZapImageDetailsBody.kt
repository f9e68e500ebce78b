/*
 * Holds an image's integer width and height and its type string.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class ZapImageDetailsBody(val width: Int, val height: Int, val type: String)
