/*
 * Passes a selected room to the host listener's onItemStateChanged with false.
 */
package app.rooms.adapter

class ItemSelectionCallback(
    private val host: RoomsListAdapter,
) : (RoomSelected) -> Unit {
    override fun invoke(room: RoomSelected) {
        host.itemSelectedListener.onItemStateChanged(room, false)
    }
}
