/*
 * Lists the room's leaderboard in a vertical RecyclerView. The data is the room details state of
 * the parent fragment's RoomViewModel. The fragment only prepares the list and registers the
 * observer, which fills it.
 */
package com.dravaro.ui.room.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.creator.overlay.ObserverDispatcher
import app.room.details.RoomViewModel
import com.dravaro.network.data.roomdetails.RoomInfo
import gg.veldafen.android.R

/**
 * The room's leaderboard page: the images of the room's leaderboard, rebuilt from every room
 * details result of the room screen's RoomViewModel (ObserverDispatcher case 10).
 */
class RoomLeaderboardFragment : Fragment() {
    var roomInfo: RoomInfo? = null

    /**
     * The owner is the parent fragment, so this page reads the room screen's model and its results
     * instead of making its own; requireParentFragment throws if there is no parent.
     */
    val viewModel: RoomViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_room_leaderboard, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.rvLeaderBoard) as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        // Registered after the layout manager is set on rvLeaderBoard, so a delivered result has a
        // list able to lay it out.
        viewModel.roomDetailsState.observe(viewLifecycleOwner, ObserverDispatcher(this, 10))
    }

    fun findCachedView(id: Int): View? = view?.findViewById(id)
}
