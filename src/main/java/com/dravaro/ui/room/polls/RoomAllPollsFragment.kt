package com.dravaro.ui.room.polls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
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
import com.dravaro.ui.BaseNavFragment
import gg.veldafen.android.R

class RoomAllPollsFragment : BaseNavFragment() {
    private val pollsViewModel: PollListViewModel by viewModels()
    lateinit var adapter: PollAdapter
    private val roomViewModel: PollBottomsheetViewModel by viewModels()
    val args by navArgs<RoomAllPollsFragmentArgs>()

    /**
     * Subscribing here and unsubscribing in onDestroy ties the chat subscription to the fragment,
     * not its view, so it survives view recreation and is registered once per instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        unSubscribeFromData()
    }

    private fun subscribeToData() {
        val viewModel = pollsViewModel
        val clubId = args.clubId
        val roomId = args.roomId
        ServiceRegistry
                .getService(ChatListener::class.java)
            ?.onLoadUpdate(roomId, clubId, viewModel.eventListener)
    }

    /**
     * Must pass the same roomId, clubId and listener as subscribeToData, or the registration is
     * not matched and removed.
     */
    private fun unSubscribeFromData() {
        val viewModel = pollsViewModel
        val clubId = args.clubId
        val roomId = args.roomId
        ServiceRegistry
                .getService(ChatListener::class.java)
            ?.onPollUpdate(roomId, clubId, viewModel.eventListener)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data =  ArrayList<Any>()
        adapter = PollAdapter(
                requireContext(),
                data,
                args.isAdmin,
                AllPollsListener(this)
        )
        view.findViewById<RecyclerView>(R.id.all_polls_rv).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.all_polls_rv).adapter = adapter
        view.findViewById<ImageView>(R.id.back_icon).setOnClickListener { v: View ->  onBackClicked(v) }

        // Observers use viewLifecycleOwner so they detach when the view is destroyed while the
        // fragment lives on.
        roomViewModel.endPollState.observe(viewLifecycleOwner, { listener: Boolean->  onEndPollSuccess(listener) })
        pollsViewModel.pollsLiveData.observe(viewLifecycleOwner, { t: Result<LinkedHashSet<PollQuestionInfo>> ->  onPollDataChanged(t) })

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only Success changes the screen; any other result leaves the current list or empty state as
     * it is.
     */
    private fun onPollDataChanged(result: Result<LinkedHashSet<PollQuestionInfo>>) {
        when (result) {
            is Result.Success -> {
                onDataSuccess(result.data)
            }
            else -> {
            }
        }
    }

    private fun onDataSuccess(data: LinkedHashSet<PollQuestionInfo>) {
        // An empty set shows the empty-state image in place of the list.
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
                data?.let {
                    adapter.setData(it)
                    val pollId = ServiceRegistry.getService(SharedPreferenceUtil::class.java)?.getPollId()
                    // A stored poll id equal to NO_VALUE means no poll is waiting to be shown; the
                    // list scrolls only when the stored id matches the first poll.
                    if (!pollId?.equals(NO_VALUE)!! && it.isNotEmpty() && pollId == it.first()?.pollId) {
                        onPollScrolledSmooth(0)
                    }
                }
            } catch (e: java.lang.IllegalStateException) {
                visibilityGone()
            }

        }
    }

    private fun visibilityGone() {
        requireView().findViewById<ImageView>(R.id.empty_state_imageView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.all_polls_rv).visibility = View.GONE
    }


    companion object {
        const val NO_VALUE = 0
    }

    private fun onEndPollSuccess(isSucccess: Boolean) {

        // After a poll is ended, polls are fetched again so the list shows its new state.
        if (isSucccess) {
            onReloadData()
        }
    }

    private fun onReloadData() {
        pollsViewModel.fetchPolls()
    }

    private fun onBackClicked(v: View) {
        navigator?.popFragment()
    }

    private fun onPollScrolledSmooth(index: Int) {
        (requireView().findViewById<RecyclerView>(R.id.all_polls_rv).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        // Resetting the stored id to NO_VALUE makes the scroll happen only once for that poll.
        ServiceRegistry.getService(SharedPreferenceUtil::class.java)?.savePollId(NO_VALUE)
    }
}
