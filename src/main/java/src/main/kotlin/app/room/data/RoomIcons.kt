package app.room.data

/**
 * Same fields as ClubIcons, but a separate type, so the two don't mix.
 */
data class RoomIcons(
    val id: Int,
    val activeDrawable :String,
    val inactiveDrawable :String
)
