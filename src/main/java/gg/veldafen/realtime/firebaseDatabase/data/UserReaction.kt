/*
 * Wraps a nullable map from keys to reaction values, which is null by default.
 */
package gg.veldafen.realtime.firebaseDatabase.data

import androidx.annotation.Keep
import java.util.HashMap

@Keep
data class UserReaction(
    val userReaction: HashMap<String?, UserReactionValue?>? = null
)
