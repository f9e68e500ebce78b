/*
 * Wraps an optional map of UserReactionValue entries keyed by string.
 */
package gg.veldafen.chat.ui.data

import androidx.annotation.Keep

@Keep
data class UserReaction(
    val userReaction: HashMap<String, UserReactionValue>? = null,
)
