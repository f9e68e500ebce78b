/*
 * Shows a bottom sheet for creating a room and hands the request to a view model shared with the
 * parent fragment. onViewCreated picks the first screen from roomType: CHAT goes straight to the
 * title input, and every other value, including null, shows a grid of suggested names. Tapping a
 * suggestion goes through RoomNameClickHandler, which fills roomTitle and roomIcon and switches to
 * the title input. The create button reads the shared fields roomTitle, roomIcon, selectedClubId
 * and isPrivilegedSwitchChecked. The host sets roomType, clubs and callback, which onViewCreated
 * reads.
 */
package ui.createroom

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.observers.LiveDataObserverDispatcher
import app.bottomsheet.CreateNewClubOrRoomViewModel
import analytics.ConfigHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.dravaro.database.TurnipRoomDatabase
import com.dravaro.network.data.roomList.Room
import com.dravaro.network.data.createroom.CreateRoomResponse
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.network.data.roomhome.Club
import com.dravaro.ui.bottomSheetDialog.createRoom.SuggestedRoomNames
import com.dravaro.ui.bottomSheetDialog.createRoom.SuggestedRoomNamesList
import gg.veldafen.android.R
import database.StreamerDatabaseClient
import kotlinx.android.synthetic.main.bottomsheet_create_new_room.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CreateNewRoomDialogFragment : BottomSheetDialogFragment() {
    /**
     * Scoped to the parent fragment so both share one instance; requireParentFragment throws
     * IllegalStateException if this sheet is not shown as a child fragment.
     */
    val viewModel: CreateNewClubOrRoomViewModel by viewModels({
        this.requireParentFragment()
    })

    /**
     * Has its own Job, separate from the fragment's lifecycle scopes; the icon lookup in
     * showRoomTitleInput runs here, off the main thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.IO)

    var callback: RoomSelectionListener? = null

    interface RoomSelectionListener {
        fun onRoomCreated(room: Room)
        fun onCustomRoomRequested()
    }

    /**
     * setStyle only affects a dialog created after it, so it must run in onCreate, before the
     * dialog exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.TurnipTransparentBottomSheetDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_create_new_room, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (roomType) {
            RoomType.AUDIO -> {
                showRoomNameOptions()
            }
            RoomType.CHAT -> {
                roomNameOptionsRV.isVisible = false
                select_club_container.isVisible = false
                roomTitleContainer.isVisible = false

                deleteText.isVisible = false
                create_room_title.text = requireContext().getString(R.string.set_topic_text)
                // Falls back to null when clubs is null or empty; otherwise the loop below sets
                // the same first-club id again.
                selectedClubId = clubs?.getOrNull(DEFAULT_INDEX)?._id
                select_club_container.isVisible = false
                rv_club_list.layoutManager =
                    LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                rv_club_list.setOnTouchListener(ParentInterceptTouchListener(RecyclerView.HORIZONTAL))
                clubs?.let { ownedClubs ->
                    val clubItems = mutableListOf<OwnedClubItem>()
                    // For clubs [A, B, C] this builds (A, true), (B, false), (C, false) and sets
                    // selectedClubId to A's id.
                    ownedClubs.forEachIndexed { index, club ->
                        if (index == DEFAULT_INDEX) {
                            selectedClubId = club._id
                            clubItems.add(OwnedClubItem(club, true))
                        } else {
                            clubItems.add(OwnedClubItem(club, false))
                        }
                    }

                    // Each tap in the club strip overwrites selectedClubId, which the create
                    // button reads later.
                    rv_club_list.adapter = ClubListAdapter(clubItems, object :
                        ClubListAdapter.ClubListItemSelectedListener {
                        override fun onClubSelected(selected: ClubSelected) {
                            selectedClubId = selected._id
                        }
                    })
                }

                showRoomTitleInput()
            }
            else -> {
                showRoomNameOptions()
            }
        }

        // Runs after the branch above, so a "club_name" argument replaces the first-club default;
        // a later showRoomNameOptions call resets it to the first club again.
        if (arguments != null) {
            val club_name = requireArguments().getString("club_name")
            if (club_name != null) {
                selectedClubId = club_name
            }
        }

        empty_club_view_cta.setOnClickListener {
            callback?.onCustomRoomRequested()
        }

        create_bt.setOnClickListener {
            // roomIcon and selectedClubId may still be null here, for example with no clubs or
            // before the icon lookup has finished.
            // the switch reads "Anyone can post": only hosts post while it is off
            viewModel.createRoom(roomTitle.toString(), roomType, roomIcon, selectedClubId, !isPrivilegedSwitchChecked)
        }

        // Giving the overlay a click listener makes it clickable, so taps on it are consumed and
        // do nothing.
        create_bt_disabled.setOnClickListener { }

        // Goes back to the suggestion grid, hides the title input and resets the club choice to
        // the first club.
        deleteText.setOnClickListener {
            showRoomNameOptions()
        }

        // Keeps roomTitle in step with the field, so the create button sends what is on screen.
        roomTitleTv.addTextChangedListener(titleWatcher)

        privilegedChatSwitch.setOnCheckedChangeListener(CheckedChangeHandler(this, 0))

        viewModel.createRoomResult.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 4))
    }

    /**
     * Forwards the created room only on Success with non-null nested data; loading, error and
     * empty results are ignored.
     */
    private val stateObserver = Observer<StatefulResult<CreateRoomResponse>> { result ->
        (result as? Success)?.data?.data?.let { room ->
            callback?.onRoomCreated(room)
        }
    }

    private val titleWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // the typed title is the one created
            roomTitle.setLength(0)
            roomTitle.append(s ?: "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // An empty or null title shows the disabled overlay; for example, typing "a" hides it, and
        // deleting that character shows it again.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s.isNullOrEmpty()) {
                create_bt_disabled.visibility = View.VISIBLE
            } else {
                create_bt_disabled.visibility = View.GONE
            }
        }
    }

    /**
     * Used only when the remote config gives no list. Type "default" entries carry a preset title
     * and icon, and the one "custom" entry opens an empty title field.
     */
    private val defaultRoomNames = listOf<SuggestedRoomNames>(
        SuggestedRoomNames(
            room_title_text = "Gaming Together",
            name = "\uD83C\uDFAE Gaming Together",
            room_icon = "https://assets.example/room-icons/Room/room_controller_b.webp",
            room_thumbnail_icon = "https://assets.example/room-icons/Room/room_controller_a.webp",
            background = "#ffd1f2",
            type = "default"
        ),
        SuggestedRoomNames(
            room_title_text = "Practice Session",
            name = "\uD83C\uDFAF Practice Session",
            room_icon = "https://assets.example/room-icons/Room/room_hand_b.webp",
            room_thumbnail_icon = "https://assets.example/room-icons/Room/room_hand_a.webp",
            background = "#c6ffee",
            type = "default"
        ),
        SuggestedRoomNames(
            room_title_text = "Live Casting",
            name = "\uD83C\uDF99 Live Casting",
            room_icon = "https://assets.example/room-icons/Room/room_megaphone_b.webp",
            room_thumbnail_icon = "https://assets.example/room-icons/Room/room_megaphone_a.webp",
            background = "#fffacf",
            type = "default"
        ),
        SuggestedRoomNames(
            room_title_text = "Let's Raid",
            name = "\uD83D\uDC40 Let’s Raid",
            room_icon = "https://assets.example/room-icons/Room/room_star_b.webp",
            room_thumbnail_icon = "https://assets.example/room-icons/Room/room_star_a.webp",
            background = "#ffd3c6",
            type = "default"
        ),
        SuggestedRoomNames(
            room_title_text = "Talk Show",
            name = "\uD83D\uDCFA Talk Show",
            room_icon = "https://assets.example/room-icons/Room/room_mic_b.webp",
            room_thumbnail_icon = "https://assets.example/room-icons/Room/room_mic_a.webp",
            background = "#d1eafe",
            type = "default"
        ),
        SuggestedRoomNames(
            room_title_text = "Set own topic",
            name = "",
            room_icon = "https://assets.example/room-icons/Room/room_pencil_a.webp",
            room_thumbnail_icon = "https://assets.example/room-icons/Room/room_pencil_a.webp",
            background = "#27323d",
            type = "custom"
        )
    )

    /**
     * Shows the suggestion grid, hides the title, club and posting controls, and rebuilds both
     * lists from scratch.
     */
    fun showRoomNameOptions() {
        roomNameOptionsRV.visibility = View.VISIBLE
        select_club_container.visibility = View.GONE
        roomTitleContainer.visibility = View.GONE
        anyone_can_post_container.visibility = View.GONE

        selectedClubId = clubs?.getOrNull(DEFAULT_INDEX)?._id

        select_club_container.isVisible = false
        var suggestedRoomNames: SuggestedRoomNamesList? = null
        val list = ConfigHolder.getConfigValue("suggested_room_names_list")
        // If this yields null, or its data is null, the adapter below gets defaultRoomNames
        // instead.
        suggestedRoomNames = Gson().fromJson(
            list,
            SuggestedRoomNamesList::class.java
        )
        // Only entries from the remote list are marked HIGHLIGHTED; defaultRoomNames keep their
        // own state.
        suggestedRoomNames?.data?.forEach { item ->
            item.selectedState = SelectionState.HIGHLIGHTED
        }
        // Two columns, so the six default suggestions fill three rows.
        roomNameOptionsRV.layoutManager = GridLayoutManager(requireContext(), 2)
        roomNameOptionsRV.adapter = SuggestedRoomNamesAdapter(
            suggestedRoomNames?.data ?: defaultRoomNames,
            RoomNameClickHandler(this@CreateNewRoomDialogFragment)
        )
        rv_club_list.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rv_club_list.setOnTouchListener(ParentInterceptTouchListener(1))
        clubs?.let { ownedClubs ->
            val clubItems = mutableListOf<OwnedClubItem>()
            ownedClubs.forEachIndexed { index, club ->
                if (index == DEFAULT_INDEX) {
                    selectedClubId = club._id
                    clubItems.add(OwnedClubItem(club, true))
                } else {
                    clubItems.add(OwnedClubItem(club, false))
                }
            }

            rv_club_list.adapter = ClubListAdapter(clubItems, object :
                ClubListAdapter.ClubListItemSelectedListener {
                override fun onClubSelected(selected: ClubSelected) {
                    selectedClubId = selected._id
                }
            })
        }
    }

    /**
     * Shared by the title watcher, RoomNameClickHandler and the create button; the handler fills
     * it before showRoomTitleInput copies it into the field.
     */
    val roomTitle = StringBuilder()
    /**
     * Starts true, so unless something changes it, createRoom gets false for its last argument.
     */
    var isPrivilegedSwitchChecked = true
    fun showRoomTitleInput() {
        roomNameOptionsRV.isVisible = false
        roomTitleContainer.isVisible = true
        anyone_can_post_container.isVisible = true

        // The club chooser appears only when arguments exist and "is_a_club_room" is false or
        // absent; with no arguments it stays hidden.
        arguments?.let {
            if (it.getBoolean("is_a_club_room", false).not()) {
                select_club_container.isVisible = true
            }
        }

        // setText also fires titleWatcher, which rewrites roomTitle with the same text and shows
        // or hides the disabled overlay to match.
        if (roomTitle.isNotEmpty()) {
            roomTitleTv.setText(roomTitle.toString())
        } else {
            roomTitleTv.setText("")
        }

        // Without a chosen icon, pick a random stored one
        if (roomIcon == null) {
            scope.launch {
                // Throws if the database was never initialised; the exception is raised inside
                // this coroutine, not on the calling thread.
                val database: TurnipRoomDatabase = StreamerDatabaseClient.streamerDatabase
                    ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
                // Picks an index from 0 to 10 inclusive and takes that entry's activeDrawable,
                // giving null when the entry is null; roomIcon is written from the IO thread.
                roomIcon =
                    database
                        .settingsDao()
                        .getRoomIcons()[(0..10).random()]?.activeDrawable
            }
        }
    }

    companion object {
        /**
         * Index of the club that is preselected and marked selected in the club strip.
         */
        private const val DEFAULT_INDEX = 0
    }


    /**
     * Read in onViewCreated; null falls through to the suggestion grid.
     */
    var roomType: RoomType? = null
    var roomIcon: String? = null
    /**
     * When null, no club adapter is set and selectedClubId stays null unless the arguments supply
     * one.
     */
    var clubs: List<Club>? = null
    var selectedClubId: String? = null
}
