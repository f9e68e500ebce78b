/*
 * Passes a room name and invite link to the host listener's onRoomClicked.
 */
package app.rooms.adapter

class DynamicLinkCallback(
    private val host: RoomsListAdapter,
) : (String, String) -> Unit {
    override fun invoke(
        name: String,
        inviteDynamicLink: String,
    ) {
        host.itemSelectedListener.onRoomClicked(name, inviteDynamicLink)
    }
}
