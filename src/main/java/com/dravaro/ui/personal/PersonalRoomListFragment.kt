/*
 * Shows the user's personal rooms and lets them open, create or share one. When the view is
 * created, the fragment starts loading rooms on the IO dispatcher, reads the owned clubs from the
 * navigation arguments and starts observing two streams: its own view model's room list and the
 * activity-scoped shared room updates. Each successful load replaces the contents of `rooms`, and
 * `updateRoomList` turns them into typed adapter rows. Picking a room first checks whether another
 * channel is active: if so, a confirmation dialog is shown, otherwise it navigates straight to the
 * room detail screen.
 */
package com.dravaro.ui.personal

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dravaro.core.network.common.CoroutineDispatchers
import com.dravaro.core.network.common.Loading
import com.dravaro.core.network.common.Resource
import com.dravaro.core.network.common.Success
import com.dravaro.network.data.roomList.PersonalRoomListResponse
import com.dravaro.network.data.roomList.Room
import com.dravaro.network.data.roomhome.Club
import com.dravaro.ui.AppBaseFragment
import com.dravaro.ui.dialogs.CreateRoomDialog
import com.dravaro.ui.dialogs.RoomSwitchConfirmationDialog
import com.dravaro.ui.main.RoomListAdapter
import com.dravaro.ui.main.RoomSharedViewModel
import com.dravaro.ui.main.RoomType
import com.dravaro.ui.main.RoomsListWithType
import com.dravaro.ui.main.SelectedRoom
import com.dravaro.util.RoomCommonUtils

import gg.veldafen.android.R

import kotlinx.coroutines.launch

class PersonalRoomListFragment : AppBaseFragment(), RoomListAdapter.Listener,
    CreateRoomDialog.Listener {
    override fun onDefaultAction() {}

    /**
     * Backing list for the adapter rows; it is cleared and refilled in place on every successful
     * load.
     */
    var rooms: MutableList<Room> = ArrayList()
    /**
     * Filled from the navigation arguments each time the view is created, then passed to the
     * create-room dialog.
     */
    var clubs: MutableList<Club> = ArrayList()

    /**
     * Scoped to the activity rather than this fragment, so room updates posted by other screens
     * reach this observer.
     */
    private val sharedViewModel: RoomSharedViewModel by viewModels(
        ownerProducer = { requireActivity() }
    )
    private val viewModel: PersonalRoomListViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_personal_room_list, container, false)
    }

    override fun onRoomClicked(room: Room) {
        onRoomSelected(
            SelectedRoom(
                room._id,
                room.agoraChannel,
                room.token,
                room.name,
                room.thumbnailUrl
            )
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.setting).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener { this.goBack() }

        // Only starts the load; the outcome arrives through `personalRooms`, which is observed at
        // the end of this method.
        viewModel.scope.launch(CoroutineDispatchers.io) {
            viewModel.loadMyRooms()
        }
        var roomList = requireView().findViewById<RecyclerView>(R.id.roomList)
        roomList.layoutManager = LinearLayoutManager(requireContext())
        val args = PersonalRoomListFragmentArgs.fromBundle(requireArguments())

        clubs = args.ownedClubList.toMutableList()

        requireView().findViewById<ConstraintLayout>(R.id.create_personal_room_layout)
            .setOnClickListener {
                // `this` is registered as the dialog's listener, and `clubs` holds the current
                // owned-club list.
                CreateRoomDialog.newInstance(false, null, null, clubs, this).show(
                    childFragmentManager,
                    tag
                )
            }
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed,
        // even if the fragment itself survives.
        sharedViewModel.roomUpdates.observe(viewLifecycleOwner, RoomUpdateObserver(this))
        viewModel.personalRooms.observe(viewLifecycleOwner, roomsObserver)
    }
    override fun onRoomSelected(roomSelected: SelectedRoom?) {

        if (roomSelected != null) {

            // If the user is already in a different channel, leaving it needs confirmation;
            // otherwise the dialog is skipped and navigation happens at once.
            if (RoomCommonUtils.isInOtherChannel(roomSelected.agoraChannel)) {
                val listener = RoomSwitchConfirmationHandler(this)
                val dialog = RoomSwitchConfirmationDialog(roomSelected, listener)
                dialog.show(childFragmentManager, "room_switch_confirmation")
            } else {
                navigateToRoomDetail(roomSelected)
            }
        }
    }

    /**
     * Success replaces the whole room list. Loading shows the spinner. Other states only hide
     * the spinner.
     */
    private val roomsObserver = Observer<Resource<PersonalRoomListResponse>> { result ->
        when (result) {
            is Success -> {
                requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
                rooms.clear()
                // The rooms sit two levels deep: the resource's data holds the response, whose
                // data holds the room list.
                rooms.addAll(result.data.data.rooms)
                updateRoomList()
            }
            is Loading -> {
                requireView().findViewById<View>(R.id.loading_view).visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
            }
        }
    }

    fun navigateToRoomDetail(room: SelectedRoom) {

        val action: NavDirections =
            RoomDetailAction(
                room.roomId,
                room.roomName,
                room.token,
                room.agoraChannel,
                room.thumbnailUrl,
            )
        findNavController().navigate(action)
    }

    fun updateRoomList() {
        val mRooms: MutableList<RoomsListWithType> = ArrayList()
        val myRooms = rooms
        val joinedChannelKey = RoomCommonUtils.getJoinedChannelKey()
        if (myRooms.isNotEmpty()) {
            for (i in myRooms.indices) {
                // The joined flag is recomputed on every rebuild, so a room is marked joined only
                // while its channel equals the currently joined channel key.
                myRooms[i].joined = joinedChannelKey == myRooms[i].agoraChannel
                // Rooms with a club use the with-club row type, and rooms without one use the
                // without-club row type.
                val r: RoomsListWithType =
                    if (myRooms[i].club == null)
                        RoomsListWithType(
                            RoomType.ALL_ROOMS_WITHOUT_CLUB,
                            myRooms[i]
                        ) else RoomsListWithType(RoomType.ALL_ROOMS_WITH_CLUB, myRooms[i])
                mRooms.add(r)
            }

        } else {
            requireView().findViewById<ConstraintLayout>(R.id.create_personal_room_layout).visibility =
                View.GONE
            // With no rooms, the list holds a single placeholder row that has a null room and the
            // MY_ROOMS type, and the create-room layout is hidden.
            mRooms.add(RoomsListWithType(RoomType.MY_ROOMS, null))
        }

        // The first call creates the adapter; later calls hand the new rows to the existing
        // adapter through `submitRooms`.
        if (requireView().findViewById<RecyclerView>(R.id.roomList).adapter == null)
            requireView().findViewById<RecyclerView>(R.id.roomList).adapter =
                RoomListAdapter(requireContext(), mRooms, this)
        else (requireView().findViewById<RecyclerView>(R.id.roomList).adapter as RoomListAdapter).submitRooms(
            mRooms
        )
    }

    override fun shareInvite(roomName: String, inviteDynamicLink: String) {
        // `TextUtils.isEmpty` is true for a zero-length link, so an empty link opens no share
        // sheet.
        if (!TextUtils.isEmpty(inviteDynamicLink)) {
            val sharingIntent =
                Intent(Intent.ACTION_SEND)
            // The wildcard text MIME type lets any app that accepts text appear in the chooser.
            sharingIntent.type = "text/*"
            val shareBody =
                "Join $roomName @ $inviteDynamicLink"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            // The chooser asks the user to pick a target app each time, instead of reusing a
            // default one.
            startActivity(
                Intent.createChooser(
                    sharingIntent,
                    "Invite Friends to your room"
                )
            )
        }
    }

    /**
     * Only delegates to the superclass; this fragment has no view state of its own to release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
