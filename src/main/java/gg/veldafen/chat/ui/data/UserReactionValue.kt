/*
 * Describes one user's reaction and can be passed in Android Parcels through Parcelize or through
 * Java serialization.
 */
package gg.veldafen.chat.ui.data

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Keep
@Parcelize
data class UserReactionValue(
    var userId: String = "",
    val reactionId: String = "",
    val userName: String = "",
    val userProfilePic: String = ""
) : Parcelable, Serializable
