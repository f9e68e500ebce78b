/*
 * Reacts to room-invite results for RoomsListFragment. Each change first hides the loading
 * spinner, if the fragment has a view. A Success opens an InvitedRoomSheet that carries the
 * invited room as a parcelable argument, and then roomInviteState is set to null so the same
 * invite is not handled again.
 */
package app.rooms.adapter

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.bottomsheet.InvitedRoomSheet
import com.dravaro.network.data.roomInvite.RoomInviteResponse
import com.dravaro.ui.main.RoomsListFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success

class RoomInviteObserver(
    private val fragment: RoomsListFragment, private val viewModel: RoomsViewModel
) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // Null is accepted, and it only hides the spinner.
        val it = t as StatefulResult<*>?
        fragment.view?.findViewById<View>(R.id.loading_view)?.visibility = View.GONE
        when (it) {
            is Success -> {
                // The payload must be a RoomInviteResponse, and its room is what the sheet
                // receives under INVITED_ROOM_DETAILS.
                val response = it.data as RoomInviteResponse
                val invitedBottomFragment = InvitedRoomSheet()
                val bundle = Bundle()
                bundle.putParcelable(
                    "INVITED_ROOM_DETAILS", response.data.room
                )
                invitedBottomFragment.arguments = bundle
                if (!invitedBottomFragment.isVisible) {
                    val invitedBottomFragment = InvitedRoomSheet()
                    val bundle = Bundle()
                    bundle.putParcelable(
                        "INVITED_ROOM_DETAILS", response.data.room
                    )
                    invitedBottomFragment.arguments = bundle
                    // The sheet is shown through the grandparent fragment's child fragment
                    // manager, and requireParentFragment throws if either parent is missing.
                    invitedBottomFragment.show(
                        fragment.requireParentFragment().requireParentFragment().childFragmentManager,
                        invitedBottomFragment.tag
                    )
                }
                viewModel.roomInviteState.value = null
            }
            is Loading -> {
                // This branch only shows the spinner; every other state hides it.
                fragment.requireView().findViewById<View>(R.id.loading_view).visibility =
                    View.VISIBLE
            }
            else -> {}
        }
    }
}
