/*
 * Carries a first name, a last name and an optional profile picture URL, preserved by @Keep.
 */
package gg.veldafen.streamer.network.data

import androidx.annotation.Keep

@Keep
data class UpdateUserRequest(
    val firstName: String,
    val lastName: String,
    val profilePicUrl: String?
)
