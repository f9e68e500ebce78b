package app.room.data

/**
 * Same fields as RoomIcons, but a separate type, so the two don't mix.
 */
data class ClubIcons(
    val id: Int,
    val activeDrawable :String,
    val inactiveDrawable :String
)
