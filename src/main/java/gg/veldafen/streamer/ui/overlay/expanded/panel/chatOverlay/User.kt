/*
 * User record with a name and a profile picture URL, both nullable.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class User(
    val name: String?,
    val profilePicUrl: String?,
)
