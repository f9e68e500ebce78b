/*
 * Holds one custom reaction. toZapReactionItem passes its six fields in order, then two fixed
 * trailing values.
 */
package com.dravaro.network.data.zap.reaction

import androidx.annotation.Keep
import app.zap4.ZapReactionItem

@Keep
data class CustomReactionData(
    val id: String, val name: String, val tag: String,
    val thumbnailUrl: String, val score: Int, val url: String
) {
    fun toZapReactionItem(): ZapReactionItem {
        return ZapReactionItem(id, name, tag, thumbnailUrl, score, url, "", false)
    }
}
