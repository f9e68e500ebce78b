/*
 * Pairs a reaction item with its count and an optional UserReactionValue.
 */
package gg.veldafen.chat.ui.data

import androidx.annotation.Keep

@Keep
data class Reactions(
    val item: String,
    val count: Int,
    val userReactionValue: UserReactionValue? = null
)
