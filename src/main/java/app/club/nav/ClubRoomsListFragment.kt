/*
 * Shows a club's rooms as a vertical list and rebuilds the rows when club details load
 * successfully or a room push event arrives. Both view models are scoped to the activity, so their
 * data is shared with the activity's other fragments. The observer stores the rooms and calls
 * updateRoomList. That method marks the room the user has joined, using the latest bus event, and
 * splits the rooms into chat and audio rows. Clicks either share an invite link or ask the parent
 * ClubDetailsFragment to join the room.
 */
package app.club.nav

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rooms.adapter.RoomSelected
import app.rooms.adapter.RoomSharedViewModel
import app.rooms.adapter.RoomsListAdapter
import app.rooms.adapter.RoomsListAdapter.RoomItemSelectedListener
import com.dravaro.network.data.clubdetail.ClubDetails
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.roomList.Room
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.service.event.RoomEvent
import com.dravaro.service.event.RoomRxBus
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.main.ContentType
import com.dravaro.ui.main.RoomsListWithType
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
import java.util.ArrayList

class ClubRoomsListFragment : Fragment(), RoomItemSelectedListener {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    var rooms: List<Room>? = null
    var clubDetails: ClubDetails? = null
    /**
     * Because ownerProducer returns the activity, every fragment of that activity that asks for
     * this type gets the same instance.
     */
    private val roomsViewModel: ClubDetailsViewModel by viewModels(ownerProducer = { requireActivity() })
    private val clubViewModel: RoomSharedViewModel by viewModels(ownerProducer = { requireActivity() })
    private val roomListObserver = Observer<StatefulResult<LiveEvent<ClubDetailsResponse>>> { state ->
        // The event is peeked, not consumed, so the club screen's own observer still gets it.
        if (state is Success) {
            this.rooms = state.data.peekContent().data?.rooms
            updateRoomList()
        }
    }

    /**
     * Does nothing while rooms is null. An empty list gives the adapter an empty row list, so
     * stale rows are cleared rather than kept.
     */
    fun updateRoomList(){
        val rooms = rooms
        if (rooms != null) {
            var item = ArrayList<RoomsListWithType>()
            // This stays empty unless the latest bus event is a joined RoomEvent. For example,
            // channelKey "abc" marks only the room whose agoraChannel is "abc" as joined.
            var selfJoined = ""
            (RoomRxBus.getLatest() as? RoomEvent)?.let { it->
                if (it.isJoined) {
                    selfJoined = it.channelKey.orEmpty()
                }
            }
            if (rooms.isNotEmpty()) {
                rooms.forEach {
                    it.joined = ( selfJoined == it.agoraChannel ) ?:false
                    // Any roomType that is not the CHAT value, including an unknown one, becomes
                    // an audio row.
                    if (it.roomType == RoomType.CHAT.value){
                        item.add(RoomsListWithType(
                                contentType = ContentType.CHAT_ROOMS_WITHOUT_CLUB,
                                data = it
                        ))
                    } else {
                        item.add(RoomsListWithType(
                                contentType = ContentType.AUDIO_ROOMS_WITHOUT_CLUB,
                                data = it
                        ))
                    }
                }
            }

            // The adapter is built on the first call after the view exists. Later calls only swap
            // its list and redraw every row.
            if ((cachedView(R.id.clubRoomList) as RecyclerView).adapter == null) {
                (cachedView(R.id.clubRoomList) as RecyclerView).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                (cachedView(R.id.clubRoomList) as RecyclerView).adapter = RoomsListAdapter(
                        context = requireContext(),
                        roomList = item,
                        itemSelectedListener = this,
                        currentUserId = findNavController()
                            .currentDestination?.id,
                        pollCallbacks = null
                )
            } else {
                ((cachedView(R.id.clubRoomList) as RecyclerView).adapter as RoomsListAdapter).also {
                    it.roomList = item
                    it.notifyDataSetChanged()
                }
            }
        }
    }
   
    override fun onRoomClicked(roomName: String, inviteDynamicLink: String) {
        // With an empty link the click does nothing.
        if (!TextUtils.isEmpty(inviteDynamicLink))
            AudioRoomCommonUtils.shareInviteLink(requireContext(), roomName, inviteDynamicLink)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_club_rooms_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache so a recreated view never gets views from the destroyed hierarchy.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers are bound to viewLifecycleOwner, so updateRoomList, which reads views
        // through cachedView, only runs while the view exists.
        roomsViewModel.clubDetailsLiveData.observe(viewLifecycleOwner, roomListObserver)
        // The event's content is ignored. Each push re-runs updateRoomList on the stored rooms,
        // which refreshes the joined flags from the bus.
        clubViewModel.roomPusherEvents.observe(viewLifecycleOwner, Observer {
            updateRoomList()
        })
    }

    // Found views are kept until the view is destroyed; misses are not cached.
    private val viewCache = mutableMapOf<Int, View>()
    private fun cachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById<View>(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }

    /**
     * The state flag is not read and false is always passed. Nothing happens unless the parent is
     * a ClubDetailsFragment.
     */
    override fun onItemStateChanged(item: RoomSelected?, state: Boolean) {
        (parentFragment as? ClubDetailsFragment)?.joinRoom(item, false)
    }

    override fun onResume() {
        super.onResume()
    }
}
