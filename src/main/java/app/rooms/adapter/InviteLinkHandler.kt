package app.rooms.adapter

/**
 * Forwards a room name and its invite link to the adapter's item listener.
 */
class InviteLinkHandler(
	private val roomListAdapter: RoomsListAdapter
) : (String, String) -> Unit {

	/**
	 * The name and link are passed through unchanged, in that order.
	 */
	override fun invoke(name: String, inviteDynamicLink: String) =
		roomListAdapter.itemSelectedListener.onRoomClicked(name, inviteDynamicLink)
}
