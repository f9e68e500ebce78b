/*
 * Maps a reaction string to the drawable resource shown for it, and returns 0 for NONE and for any
 * string that matches no ReactionType.
 */
package app.reactions3

import gg.veldafen.android.R

fun reactionIconRes(reaction: String): Int = when (reaction) {
    ReactionType.POOP.reaction -> R.drawable.ic_emoji_poop
    ReactionType.LOVE.reaction -> R.drawable.ic_emoji_love
    ReactionType.LAUGH.reaction -> R.drawable.ic_emoji_laugh
    ReactionType.CLAPS.reaction -> R.drawable.ic_emoji_clap
    ReactionType.HUNDRED.reaction -> R.drawable.ic_emoji_100
    ReactionType.HAND_DOWN.reaction -> R.drawable.ic_emoji_up_hand
    ReactionType.NONE.reaction -> 0
    else -> 0
}
