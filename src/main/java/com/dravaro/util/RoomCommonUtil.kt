/*
 * Formats a byte count with 1000-based prefixes: 1,500 gives exponent 1 and "1.5K", while values
 * below 1000 are returned bare.
 */
package com.dravaro.util

import kotlin.math.ln
import kotlin.math.pow

object RoomCommonUtil {
    fun formatFileSize(size: Long): String {
        if (size < 1000) return "$size"
        val exp = (ln(size.toDouble()) / ln(1000.0)).toInt()
        val pre = "KMGTPE"[exp - 1]
        return "%.1f%c".format(size / 1000.0.pow(exp), pre)
    }
}
