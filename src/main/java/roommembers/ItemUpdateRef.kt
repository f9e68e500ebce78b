/*
 * Callback used by updateVolumeInfo to redraw one changed row by position.
 */
package roommembers

class ItemUpdateRef(private val receiver: RoomMembersViewAdapter) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        receiver.notifyItemChanged(p1)
    }
}
