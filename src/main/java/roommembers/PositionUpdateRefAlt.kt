/*
 * Callback used by updateAudioOutputVolume to redraw one changed row by position.
 */
package roommembers

class PositionUpdateRefAlt(private val receiver: RoomMembersViewAdapter) :
        (Int) -> Unit {
    override fun invoke(p1: Int) {
        receiver.notifyItemChanged(p1)
    }
}
