/*
 * One overlay chat entry; platform is matched against ChatOverlayAdapter.Platform values.
 */
package chatoverlay

data class ChatOverlayModel(
    val imgUrl: String,
    val userName: String,
    val chatText: String,
    val platform: String
)
