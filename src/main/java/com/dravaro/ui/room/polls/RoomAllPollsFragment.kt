/*
 * Shows a room's polls as a vertical list, or an empty-state image when there are none. In
 * onCreate it hands the poll list view model's listener to the ChatListener service from
 * ServiceRegistry, keyed by the room and club ids from the navigation arguments, and in onDestroy
 * passes that same listener to it again through onPollUpdate. onViewCreated builds a PollAdapter
 * over an empty list, then observes pollsLiveData to swap in each new list and toggle visibility.
 * It also observes the bottom sheet view model's endPollState and redraws the list when a result
 * is a Success.
 */
package com.dravaro.ui.room.polls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.polls.AllPollsListener
import app.polls.PollAdapter
import app.polls.PollBottomsheetViewModel
import app.polls.PollListViewModel
import app.polls.RoomAllPollsFragmentArgs
import app.registry.ServiceRegistry
import chat.events.ChatListener
import com.dravaro.firebaseDatabase.data.PollInfoData
import gg.veldafen.streamer.network.remote.Success
import com.dravaro.ui.BaseNavFragment
import gg.veldafen.android.R

class RoomAllPollsFragment : BaseNavFragment() {
    /**
     * Scoped by viewModels() to this fragment's lifetime, so onCreate and onDestroy both pass the
     * same listener instance to the service.
     */
    private val pollsViewModel: PollListViewModel by viewModels()
    /**
     * Assigned only in onViewCreated; the observers that use it are bound to viewLifecycleOwner,
     * which they are registered with after this assignment.
     */
    lateinit var adapter: PollAdapter
    /** The adapter once the view made it, else null (ResultDispatcher case 16 reads it). */
    val pollsAdapter: PollAdapter? get() = if (::adapter.isInitialized) adapter else null
    val roomViewModel: PollBottomsheetViewModel by viewModels()
    val args by navArgs<RoomAllPollsFragmentArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to onCreate rather than to the view, so the subscription lasts across view
        // recreation until onDestroy.
        subscribeToData()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_room_all_polls, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Mirrors subscribeToData with the same ids and the same listener object.
        unSubscribeFromData()
    }

    private fun subscribeToData() {
        val viewModel = pollsViewModel
        val clubId = args.clubId
        val roomId = args.roomId
        ServiceRegistry
                .getService(ChatListener::class.java)
            ?.onLoadUpdate(roomId, clubId, viewModel.listener)
    }

    private fun unSubscribeFromData() {
        val viewModel = pollsViewModel
        val clubId = args.clubId
        val roomId = args.roomId
        ServiceRegistry
                .getService(ChatListener::class.java)
            ?.onPollUpdate(roomId, clubId, viewModel.listener)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list starts empty, so rows appear only once pollsLiveData emits.
        val data =  ArrayList<PollInfoData>()
        adapter = PollAdapter(
                requireContext(),
                data,
                args.isAdmin,
                AllPollsListener(this)
        )
        view.findViewById<RecyclerView>(R.id.all_polls_rv).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.all_polls_rv).adapter = adapter
        view.findViewById<ImageView>(R.id.back_icon).setOnClickListener { v: View ->  onBackClicked(v) }

        // Any result that is not a Success, failures included, becomes false and changes nothing.
        roomViewModel.endPollState.observe(viewLifecycleOwner, { result ->  onEndPollSuccess(result is Success) })
        pollsViewModel.pollsLiveData.observe(viewLifecycleOwner, { polls ->  onDataSuccess(polls) })

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onDataSuccess(data: List<PollInfoData>) {
        // An empty list shows the image and hides the list, but leaves the adapter's previous data
        // in place.
        if (data.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.empty_state_imageView).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.all_polls_rv).visibility =
                View.GONE
        } else {
            try {
                requireView().findViewById<ImageView>(R.id.empty_state_imageView).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.all_polls_rv).visibility =
                    View.VISIBLE
                // The adapter's whole list is replaced by the emitted one and redrawn in full, not
                // row by row.
                adapter.polls = data
                adapter.notifyDataSetChanged()
            } catch (e: java.lang.IllegalStateException) {
                visibilityGone()
            }

        }
    }

    private fun visibilityGone() {
        requireView().findViewById<ImageView>(R.id.empty_state_imageView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.all_polls_rv).visibility = View.GONE
    }


    private fun onEndPollSuccess(isSucccess: Boolean) {

        // The ended poll's new state arrives through the polls listener; the list is redrawn
        // here so the row drops its end action at once.
        if (isSucccess) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun onBackClicked(v: View) {
        // Returns to the previous destination; the clicked view argument is not used.
        NavHostFragment.findNavController(this).popBackStack()
    }
}
