package app.rooms.adapter

/**
 * Forwards a selected room to the adapter's item listener.
 */
class RoomSelectedHandler(
	private val roomListAdapter: RoomsListAdapter
) : (RoomSelected) -> Unit {

	/**
	 * The second argument passed to the listener is always false here.
	 */
	override fun invoke(roomSelected: RoomSelected) =
		roomListAdapter.itemSelectedListener.onItemStateChanged(roomSelected, false)
}
