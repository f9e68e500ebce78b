package session

/** The room the user is in, as the overlay's rooms panel looks it up in ServiceRegistry to end it. */
interface RoomSession {
    fun end()
}
