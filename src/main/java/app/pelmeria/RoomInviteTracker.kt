package app.pelmeria

import com.dravaro.ui.main.RoomsListFragment

/** The rooms tracker: a restart drops the invite link that the rooms list has not handled yet. */
class RoomInviteTracker : RoomsTracker {
    override fun reset() {
        RoomsListFragment.pendingInviteCode = null
        RoomsListFragment.isClubInvite = false
    }
}
