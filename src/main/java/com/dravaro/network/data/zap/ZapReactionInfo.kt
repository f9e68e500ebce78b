/*
 * Pairs a reaction id and icon resource string with an animation input stream.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep
import java.io.InputStream

@Keep
data class ZapReactionInfo(
    val reactionId : String,
    val reactionIconResource : String,
    val reactionAnimationResource : InputStream
)
