/*
 * Identity, channel and display fields of a room picked from a list.
 */
package app.rooms.adapter

data class RoomSelected(
    val _id: String,
    val agoraChannel: String,
    val name: String,
    val thumbnail_url: String,
    val clubId: String?
)
