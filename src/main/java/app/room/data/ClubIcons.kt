/*
 * Pairs an id with the names of its active and inactive drawables, both held as strings.
 */
package app.room.data

data class ClubIcons(
    @JvmField val id: Int,
    @JvmField val activeDrawable :String,
    @JvmField val inactiveDrawable :String
)
