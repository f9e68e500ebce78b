/*
 * One reaction entry: an ID plus an optional user name and profile picture.
 */
package gg.veldafen.realtime.firebaseDatabase.data

import androidx.annotation.Keep

@Keep
data class UserReactionValue(
    val reactionId: String = "reactionId",
    val userName: String? = null,
    val userProfilePic: String? = null
)
